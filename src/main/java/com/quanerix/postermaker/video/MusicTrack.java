/*
 * Describes one entry of the music picker: an icon drawable id, a raw audio resource id and a
 * display title. getDefaultTracks builds the built-in catalogue and resolves every title through
 * the application's resources, so PosterMakerApplication.getInstance() must return an instance
 * when it is called. The list starts with a placeholder entry whose ids are both 0 and whose title
 * is the add_music string. It is followed by 22 bundled tracks that all share the ic_music icon.
 */
package com.quanerix.postermaker.video;

import com.quanerix.postermaker.PosterMakerApplication;
import com.quanerix.postermaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicTrack
{
    /**
     * Drawable resource id used as the row image; 0 for the add-music placeholder.
     */
    public int iconRes;
    /**
     * Raw audio resource id of the track; 0 for the placeholder, which carries no audio.
     */
    public int audioRes;
    public String title;
    /**
     * Stores the three values as given, with no check that the ids name existing resources.
     */
    public MusicTrack(int iconRes,int audioRes,String title){
        this.iconRes=iconRes;
        this.audioRes=audioRes;
        this.title=title;
    }

    /**
     * Returns a new list on every call, 23 entries in all. Index 0 is the placeholder that
     * MusicListAdapter shows as its add-music row.
     */
    public static List<MusicTrack> getDefaultTracks(){
        // Arrays.asList returns a fixed-size list, so it is wrapped in an ArrayList; the copy lets
        // callers add or remove tracks. Titles are read from string resources at call time, so
        // they follow the locale in effect then.
        List<MusicTrack> musicTracks=new ArrayList<>(Arrays.asList(new MusicTrack(0,0,PosterMakerApplication.getInstance().getResources().getString(R.string.add_music)),
                new MusicTrack(R.drawable.ic_music,R.raw.feeling_happy, PosterMakerApplication.getInstance().getResources().getString(R.string.feeling_happy)),
                new MusicTrack(R.drawable.ic_music,R.raw.friendly_place, PosterMakerApplication.getInstance().getResources().getString(R.string.friendly_place)),
                new MusicTrack(R.drawable.ic_music,R.raw.good_time, PosterMakerApplication.getInstance().getResources().getString(R.string.good_time)),
                new MusicTrack(R.drawable.ic_music,R.raw.good_times_roll, PosterMakerApplication.getInstance().getResources().getString(R.string.good_times_roll)),
                new MusicTrack(R.drawable.ic_music,R.raw.happy_birthday, PosterMakerApplication.getInstance().getResources().getString(R.string.happy_birthday)),
                new MusicTrack(R.drawable.ic_music,R.raw.happy_times, PosterMakerApplication.getInstance().getResources().getString(R.string.happy_times)),
                new MusicTrack(R.drawable.ic_music,R.raw.life, PosterMakerApplication.getInstance().getResources().getString(R.string.life)),
                new MusicTrack(R.drawable.ic_music,R.raw.living_lights, PosterMakerApplication.getInstance().getResources().getString(R.string.living_lights)),
                new MusicTrack(R.drawable.ic_music,R.raw.love, PosterMakerApplication.getInstance().getResources().getString(R.string.love)),
                new MusicTrack(R.drawable.ic_music,R.raw.mercury_tale, PosterMakerApplication.getInstance().getResources().getString(R.string.mercury_tale)),
                new MusicTrack(R.drawable.ic_music,R.raw.motivation, PosterMakerApplication.getInstance().getResources().getString(R.string.motivation)),
                new MusicTrack(R.drawable.ic_music,R.raw.natural, PosterMakerApplication.getInstance().getResources().getString(R.string.natural)),
                new MusicTrack(R.drawable.ic_music,R.raw.piano, PosterMakerApplication.getInstance().getResources().getString(R.string.piano)),
                new MusicTrack(R.drawable.ic_music,R.raw.ambient, PosterMakerApplication.getInstance().getResources().getString(R.string.ambient)),
                new MusicTrack(R.drawable.ic_music,R.raw.beautiful_dream, PosterMakerApplication.getInstance().getResources().getString(R.string.beautiful_dream)),
                new MusicTrack(R.drawable.ic_music,R.raw.business, PosterMakerApplication.getInstance().getResources().getString(R.string.business)),
                new MusicTrack(R.drawable.ic_music,R.raw.catwalk, PosterMakerApplication.getInstance().getResources().getString(R.string.catwalk)),
                new MusicTrack(R.drawable.ic_music,R.raw.childrens_comedy, PosterMakerApplication.getInstance().getResources().getString(R.string.childrens_comedy)),
                new MusicTrack(R.drawable.ic_music,R.raw.cityscape, PosterMakerApplication.getInstance().getResources().getString(R.string.cityscape)),
                new MusicTrack(R.drawable.ic_music,R.raw.dance, PosterMakerApplication.getInstance().getResources().getString(R.string.dance)),
                new MusicTrack(R.drawable.ic_music,R.raw.dramatic, PosterMakerApplication.getInstance().getResources().getString(R.string.dramatic)),
                new MusicTrack(R.drawable.ic_music,R.raw.hiphop, PosterMakerApplication.getInstance().getResources().getString(R.string.hiphop))));

        // The caller owns this list, and changing it does not affect later calls.
        return musicTracks;
    }
}
