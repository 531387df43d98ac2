/*
 * Styleable tables for the GIF views: each int array lists attribute resource ids, and the
 * matching index constants give an attribute's slot within that array.
 */
package pl.droidsonroids.gif;

public final class i {

    public static final class a_2 {
        public static final int GifTextureView_gifSource = 0x0;
        public static final int GifTextureView_isOpaque = 0x1;
        public static final int[] GifTextureView = new int[]{
            2130903272, 2130903302
        };
        public static final int GifView_freezesAnimation = 0x0;
        public static final int[] GifView = new int[]{
            2130903270
        };
    }

}
