/*
 * Checks how SignProvider loads the catalogue, both from the shipped assets and from asset sets a
 * test builds. The shipped case takes the provider from a set-up FragmentController. The other two
 * build a SignProvider directly over AssetsActivity, whose AssetManager has only the asset paths a
 * test adds. A missing picture makes isValid() false but keeps the rest of the data. An unreadable
 * signs.xml leaves getSignCatalogues() null.
 */
package quanotro.org.roadsigns2;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6: the catalogue data, as the app loads it and when parts of it can't be read. */
@RunWith(RobolectricTestRunner.class)
public class SignProviderTest {
    /** An activity whose assets are only those added to mAssets: none, or a test's own zip. */
    public static class AssetsActivity extends Activity {
        final AssetManager mAssets = new AssetManager();

        @Override
        public AssetManager getAssets() {
            // Every asset the provider opens through this activity comes from mAssets instead of
            // the app's own assets.
            return mAssets;
        }
    }

    @Test
    public void shippedDataLoadsInDocumentOrderWithScaledPictures() {
        SignProvider provider = Robolectric.buildActivity(FragmentController.class).setup().get().getSignProvider();
        assertTrue(provider.isValid());
        SignCatalogue[] catalogues = provider.getSignCatalogues();
        assertEquals(2, catalogues.length);
        assertEquals("Warning signs", catalogues[0].name);
        assertEquals("Prohibitory signs", catalogues[1].name);
        assertEquals(3, catalogues[0].signs.length);
        Sign sign = catalogues[0].signs[1];
        assertEquals("1.2", sign.number);
        assertEquals("Slippery road", sign.title);
        assertEquals("The road ahead may be slippery; the plate below tells for how long.", sign.comment);
        // Index 1 in the second catalogue being 3.2 shows the signs keep the order they have in
        // the document.
        assertEquals("3.2", catalogues[1].signs[1].number);
        // 120x104 and 150x75 pictures become 100 px high, their aspect kept.
        assertSize(115, 100, sign.images[0]);
        // 150x75 scaled by 100/75 gives 200x100, while 120x104 gives 120 * 100 / 104 = 115.4,
        // which becomes 115.
        assertSize(200, 100, sign.images[1]);
        assertSize(115, 100, catalogues[0].image);
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void aMissingPictureIsDroppedAndParsingGoesOn() throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/signs.xml"));
            // The catalogue icon is missing, the first sign lists a missing picture and a present
            // one separated by ';', and the second sign lists only the present one.
            out.write(("<signs><catalogue title='C' icon='missing'>"
                    + "<sign id='1' title='A' icons='missing;no_entry'>a</sign>"
                    + "<sign id='2' title='B' icons='no_entry'>b</sign></catalogue></signs>").getBytes());
            out.putNextEntry(new ZipEntry("assets/no_entry.png"));
            // Copies the real no_entry.png from the app's assets into the zip, under assets/ so it
            // opens by its bare name once the zip is added.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("no_entry.png")) {
                in.transferTo(out);
            }
        }
        // Built but not set up, since only its getAssets() is used.
        AssetsActivity activity = Robolectric.buildActivity(AssetsActivity.class).get();
        activity.mAssets.addAssetPath(zip.getPath());
        SignProvider provider = new SignProvider(activity);
        assertFalse(provider.isValid());
        SignCatalogue catalogue = provider.getSignCatalogues()[0];
        // The picture that could not be opened is dropped: the icon is null, one of the two
        // pictures is kept, and the next sign is still parsed.
        assertNull(catalogue.image);
        assertEquals(1, catalogue.signs[0].images.length);
        assertEquals("2", catalogue.signs[1].number);
    }

    @Test
    public void unreadableSignsXmlGivesNoCatalogues() {
        // No asset path is added, so signs.xml cannot be opened.
        SignProvider provider = new SignProvider(Robolectric.buildActivity(AssetsActivity.class).get());
        assertFalse(provider.isValid());
        assertNull(provider.getSignCatalogues());
    }
}
