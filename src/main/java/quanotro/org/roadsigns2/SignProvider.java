/*
 * Loads every catalogue and sign from the signs.xml asset once, in the constructor, into
 * SignCatalogue and Sign objects with scaled bitmaps. A pull-parser loop drives a small builder.
 * The catalogue being built, its sign list and the open sign are fields shared by the helper
 * methods, so sign tags must sit inside a catalogue tag. Read and parse errors, and images that
 * cannot be opened, clear mIsValid instead of throwing. If parsing fails before the end,
 * getSignCatalogues returns null. Memory figures are logged before and after loading.
 */
package quanotro.org.roadsigns2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class SignProvider {
    private final static String LOG_TAG = "SignProviderTag";
    /**
     * The target height in pixels of every loaded bitmap. The width follows the image's aspect
     * ratio.
     */
    private final static int BITMAP_SIZE = 100;
    private final Activity mParentActivity;
    /**
     * Stays null until parse has read the whole document.
     */
    private SignCatalogue[] mCatalogues = null;
    private boolean mIsValid = true;
    /**
     * Builder state used during parsing: the catalogue being filled, the finished catalogues, the
     * signs collected for the current catalogue, and the sign whose tags are open.
     */
    private SignCatalogue catalogue = null;
    private List<SignCatalogue> catalogues = new ArrayList<SignCatalogue>();
    private List<Sign> signs = null;
    private Sign sign = null;

    public SignProvider(Activity parentActivity) {
        mParentActivity = parentActivity;

        try {
           parse(parentActivity.getAssets().open("signs.xml"));
        } catch (IOException e) {
            e.printStackTrace();
            mIsValid = false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            mIsValid = false;
        }
    }

    public boolean isValid() {
        return mIsValid;
    }

    public SignCatalogue[] getSignCatalogues() {
        return mCatalogues;
    }

    private void parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            logMemory("Before loading");

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);

            // Each event is handled before parser.next() moves on. The first event seen is
            // START_DOCUMENT, which the default branch skips.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                 switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // The break skips the "sign" check once a catalogue start has been
                        // handled.
                        if (parser.getName().equals("catalogue")) { prepareCatalogue(parser); break; }
                        if (parser.getName().equals("sign")) { prepareSign(parser); }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("catalogue")) { appendCatalogue(parser); }
                        if (parser.getName().equals("sign")) { appendSign(parser); }
                        break;
                    case XmlPullParser.TEXT:
                        // Text lands in a sign only between its start and end tags, because
                        // appendSign and prepareCatalogue reset sign to null. If several text
                        // events occur there, the last one wins.
                        if (sign != null) { sign.comment = parser.getText(); }
                        break;
                    default:
                        break;
                }

                parser.next();
            }

            // Built only after END_DOCUMENT, so an exception thrown earlier leaves mCatalogues
            // null.
            mCatalogues = catalogues.toArray(new SignCatalogue[catalogues.size()]);
        } finally {
            // The stream is closed on success and on exception alike. An exception still reaches
            // the constructor after this block.
            in.close();

            logMemory("After loading");
        }
    }

    private void logMemory(String title) {
        Log.d(LOG_TAG, "------------------------------------------------");
        Log.d(LOG_TAG, "Memory info " + title);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mParentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // 1048576 is 1024*1024, which turns bytes into MiB: an availMem of 1610612736 gives 1536.
        // The float division keeps the ratio from truncating to 0, so 1.5 GiB free of 3 GiB gives
        // 0.5*100 = 50.
        long availableMegs = mi.availMem / 1048576L;
        long percentAvail = (long)(((float)mi.availMem/mi.totalMem) * 100f);
        long usedMem = (mi.totalMem - mi.availMem) / 1048576L;
        Log.d(LOG_TAG, "Avail MB: " + availableMegs );
        Log.d(LOG_TAG, "Avail Perc: " + percentAvail);
        Log.d(LOG_TAG, "Used MB: " + usedMem );
        Log.d(LOG_TAG, "------------------------------------------------");
    }

    private void prepareCatalogue(XmlPullParser parser) {
        // A new catalogue ends any open sign and starts an empty sign list.
        sign = null;
        catalogue = new SignCatalogue();
        catalogue.name = parser.getAttributeValue(null, "title");
        catalogue.image = getBitmap(parser.getAttributeValue(null, "icon"));
        signs = new ArrayList<Sign>();
    }

    private void prepareSign(XmlPullParser parser) {
        sign = new Sign();
        sign.number = parser.getAttributeValue(null, "id");
        sign.title = parser.getAttributeValue(null, "title");
        // The "icons" attribute holds several image names; see getBitmapArray.
        sign.images = getBitmapArray(parser.getAttributeValue(null, "icons"));
    }

    private void appendCatalogue(XmlPullParser parser) {
        // The collected signs are copied into the catalogue's array when the catalogue's end tag
        // arrives, and only then is the catalogue added to the list.
        catalogue.signs = signs.toArray(new Sign[signs.size()]);
        catalogues.add(catalogue);
    }

    private void appendSign(XmlPullParser parser) {
        signs.add(sign);
        // Reset so that text after this end tag does not overwrite the finished sign's comment.
        sign = null;
    }

    /**
     * Opens name + ".png" from the assets and decodes it at full size, then scales it to a height
     * of BITMAP_SIZE. For example, 300x200 gives an aspect of 1.5, so the result is 150x100.
     * Returns null when the asset cannot be opened.
     */
    private Bitmap getBitmap(String name) {
        Bitmap bitmap = null;
        try {
            InputStream in = mParentActivity.getAssets().open(name + ".png");
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            float aspect = (float)bmp.getWidth()/bmp.getHeight();
            bitmap = Bitmap.createScaledBitmap(bmp, (int)(BITMAP_SIZE*aspect), BITMAP_SIZE, true);
        } catch (IOException e) {
          e.printStackTrace();
            mIsValid = false;
            Log.w(LOG_TAG, "Can't find bitmap " + name);
        }
        return bitmap;
    }

    private Bitmap[] getBitmapArray(String names) {
        // Names are separated by ";", so "a;b" loads a.png and b.png in that order. Images that
        // fail to load are dropped, so the array can be shorter than the name list.
        String[] spl = names.split(";");
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (String s : spl) {
            Bitmap b = getBitmap(s);
            if (b != null) {
                bitmaps.add(b);
            }
        }
        return bitmaps.toArray(new Bitmap[bitmaps.size()]);
    }
}
