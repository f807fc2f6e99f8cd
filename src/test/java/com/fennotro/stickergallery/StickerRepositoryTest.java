/*
 * Loads the sticker categories through the repository and checks their number, the first and last
 * titles, and that every listed sticker name resolves to a drawable bundled with the app.
 */
package com.fennotro.stickergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fennotro.stickergallery.utils.CategoryRepository;
import com.fennotro.stickergallery.utils.StickerCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerRepositoryTest {

    /** The StringIds literals name the titles (pinned ids), and every sticker name is a bundled image. */
    @Test
    public void categoriesHaveTitlesAndImages() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<StickerCategory> categories = CategoryRepository.getInstance().loadCategories(context);
        assertEquals(29, categories.size());
        assertEquals("Birthday", categories.get(0).title);
        assertEquals("Spa", categories.get(28).title);
        int names = 0;
        for (StickerCategory category : categories) {
            for (String name : category.stickerNames) {
                // getIdentifier returns 0 for a name with no matching drawable, so each name is
                // checked on its own and used as the failure message.
                assertNotEquals(name, 0, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
                names++;
            }
        }
        // 145 names over 29 categories; a duplicated name would be counted twice.
        assertEquals(145, names);
    }
}
