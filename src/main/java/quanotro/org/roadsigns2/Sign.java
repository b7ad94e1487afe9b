/*
 * Data for one sign as SignProvider fills it: images, number, title, comment.
 */
package quanotro.org.roadsigns2;

import android.graphics.Bitmap;

class Sign {
    public Bitmap[] images;
    public String number = "";
    public String title = "";
    public String comment = "";
}
