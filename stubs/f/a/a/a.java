package f.a.a;

/**
 * Stand-in for the animated-text library's animation listener (HTextView's AnimationListener,
 * obfuscated as f.a.a.a): a(view) is called when a view's text animation ends.
 */
public interface a {
    void a(e_2 view);
}
