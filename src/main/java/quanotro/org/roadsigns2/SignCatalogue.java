/*
 * One named catalogue with its icon and ordered signs, built by SignProvider.
 */
package quanotro.org.roadsigns2;

import android.graphics.Bitmap;

class SignCatalogue {
    public Bitmap image;
    public String name = "";
    public Sign[] signs;
}
