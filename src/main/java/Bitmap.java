/*
 * Decodes packed 2-bit-per-pixel grayscale frames into drawable images, optionally with a mirrored
 * copy, and paints them at an offset. loadData reads a 4-byte header (x, y, w, h) and the pixel
 * rows, then fills the image with runs of palette colors. When a transparent value is given, it
 * also records the opaque runs as rectangles through ClipOutStream. paint then draws the image
 * once per rectangle, clipped to it, so transparent pixels are never drawn. The other load
 * variants take a standard image file plus clip rectangles that are either passed in or read from
 * a file.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bitmap {
    /**
     * Pixel values as loadData decodes them: a 2-bit code in bits 6–7, so value >> 6 is the
     * palette index 0..3.
     */
    public static final int BLACK = 0;
    public static final int DKGRAY = 64;
    public static final int LTGRAY = 128;
    public static final int WHITE = 192;
    /**
     * Index i holds the RGB color drawn for pixel value i * 64.
     */
    public static final int[] defaultPalette = {
        MyScreen.BLACK, MyScreen.DKGRAY, MyScreen.LTGRAY, MyScreen.WHITE,
    };
    private Image image;
    private Image flipped;
    /**
     * x, y is the draw offset and x_flip the offset used for the mirrored image; w, h are the
     * image size.
     */
    private int x, y, w, h, x_flip;
    /**
     * Groups of four bytes (x, y, width, height) relative to the image; null means the whole image
     * is drawn at once.
     */
    private byte[] clips;
    private int[] palette = defaultPalette;
    public Bitmap() {
    }
    public Bitmap(String path) throws IOException {
        load(path);
    }
    /**
     * Load compressed monochrome or 4 color bitmap.
     */
    public Bitmap(String path, int transparent, boolean has_flipped) throws IOException {
        load(path, transparent, has_flipped);
    }
    /**
     * Create horizontal flipped image.
     */
    public void createFlipped() {
        // Return if already created.
        if (flipped != null)
            return;
        // Builds the copy one column at a time: for column i the clip admits only that column and
        // the source is drawn at -w + 2i + 1, which puts source column w - 1 - i there; with w =
        // 3, i = 0 draws at -2, so source column 2 lands in column 0.
        flipped = Image.createImage(w, h);
        Graphics g = flipped.getGraphics();
        for (int i = 0; i < w; i++) {
            g.setClip(i, 0, 1, h);
            g.drawImage(image, -w + i * 2 + 1, 0, g.LEFT | g.TOP);
        }
        // Immutable copy of the image.
        this.flipped = Image.createImage(this.flipped);
    }
    /**
     * Create horizontal flipped image. Also set x_flip.
     */
    public void createFlipped(int image_w) {
        createFlipped();
        setXflip(image_w);
    }
    public Image getFlipped() {
        return flipped;
    }
    public int getH() {
        return h;
    }
    public Image getImage() {
        return image;
    }
    public int[] getPalette() {
        return palette;
    }
    public int getW() {
        return w;
    }
    public int getX() {
        return x;
    }
    public int getXflip() {
        return x_flip;
    }
    public int getY() {
        return y;
    }
    public byte[] get_clips() {
        return clips;
    }
    public void load(String path) throws IOException {
        // 1 matches no pixel value, since all are multiples of 64, so no pixel is transparent and
        // no clips are built.
        load(path, 1, false);
    }
    public void load(String path, int x, int y, byte[] clips) throws IOException {
        this.image = Image.createImage(path);
        this.w = this.image.getWidth();
        this.h = this.image.getHeight();
        this.x = x;
        this.y = y;
        this.clips = clips;
    }
    public void load(String path, int transparent, boolean has_flipped) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(path);
        // The first 4 bytes of the resource come before the frame header that loadData reads, and
        // they are not used.
        is.skip(4);
        loadData(is, transparent);
        is.close();
        if (has_flipped)
            createFlipped();
    }
    public void load(String path0, String path1) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(path1);
        // The clip file starts with a little-endian 16-bit rectangle count, then the x and y
        // offsets; bytes 3, 0 give 3 rectangles and 12 clip bytes.
        int len = is.read() + is.read() * 256;
        this.x = is.read();
        this.y = is.read();
        this.clips = new byte[len * 4];
        is.read(this.clips);
        is.close();
        this.image = Image.createImage(path0);
        this.w = this.image.getWidth();
        this.h = this.image.getHeight();
    }
    public void loadData(InputStream is) throws IOException {
        loadData(is, 1);
    }
    public void loadData(InputStream is, int transparent) throws IOException {
        byte[] data = new byte[4];
        is.read(data);
        // Header bytes are signed, so x, y, w and h each range -128..127; x_flip equals x until
        // setXflip changes it.
        this.x = x_flip = data[0];
        this.y = data[1];
        this.w = data[2];
        this.h = data[3];
        // Each row starts on a fresh byte and packs four pixels per byte, so a row takes (w + 3) /
        // 4 bytes; w = 10 gives 3 bytes per row.
        data = new byte[(w + 3) / 4 * h];
        is.read(data);
        // The image is pre-filled with this color, so runs of it are skipped; it is BLACK only
        // when WHITE is transparent, so it never equals the transparent value.
        int background = transparent == WHITE ? BLACK : WHITE;
        ClipOutStream clip = null;
        // Clip rectangles are collected only when a real transparent value is given.
        if (transparent != 1) {
            clip = new ClipOutStream();
        }
        this.image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(palette[background >> 6]);
        g.fillRect(0, 0, w, h);
        // Within a row, curr_color and curr_start_x track the current run of equal pixels, and
        // in_clip and clip_start track the current run of opaque pixels.
        int i1 = 0, value, x = 0, y, b = 0, curr_color = 0, curr_color_indx = 0, curr_start_x = 0, alpha, clip_start = 0;
        boolean in_clip = false;
        for (y = 0; y < h; ++y) {
            curr_color = 0;
            curr_color_indx = 0;
            curr_start_x = 0;
            clip_start = 0;
            in_clip = false;
            for (x = 0; x < w; ++x) {
                // A new byte is read every fourth pixel; in between, the byte shifts left by 2 so
                // the next pixel's bits reach bits 6–7.
                if ((x & 3) == 0)
                    b = data[i1++];
                else
                    b <<= 2;
                // Codes are stored inverted: bits 11 decode to 0 (BLACK) and 00 to 192 (WHITE), so
                // byte 0x1B yields WHITE, LTGRAY, DKGRAY, BLACK.
                value = ~b & 192;
                alpha = (value == transparent) ? 0 : 255;
                // A color change ends the run, which is drawn as a 1-pixel-high rectangle unless
                // it is background (already filled) or transparent; each row opens with an empty
                // BLACK run.
                if (value != curr_color) {
                    if (x > curr_start_x && curr_color != background && curr_color != transparent) {
                        g.setColor(palette[curr_color_indx]);
                        g.fillRect(curr_start_x, y, x - curr_start_x, 1);
                    }
                    curr_color = value;
                    curr_color_indx = curr_color >> 6;
                    curr_start_x = x;
                }
                // An opaque pixel after transparent ones opens a clip run, and a transparent pixel
                // after opaque ones closes it and writes its rectangle.
                if (alpha != (in_clip ? 255 : 0)) {
                    if (clip != null && x > clip_start && in_clip)
                        clip.write(clip_start, y, x - clip_start);
                    in_clip = !in_clip;
                    clip_start = x;
                }
            }
            // The row's last run ends at w, where no color change fires, so it is drawn here; an
            // open clip run is finished the same way below.
            if (curr_color != background && curr_color != transparent) {
                g.setColor(palette[curr_color_indx]);
                g.fillRect(curr_start_x, y, w - curr_start_x, 1);
            }
            if (clip != null && in_clip) {
                clip.write(clip_start, y, w - clip_start);
            }
        }
        // Immutable copy of the image.
        this.image = Image.createImage(this.image);
        if (clip != null)
            this.clips = clip.toByteArray();
    }
    public static Image loadFromPic(String path) throws IOException {
        // Decoded with no transparency and no flipped copy; only the image is kept.
        return (new Bitmap(path)).getImage();
    }
    public void paint(Graphics g, int x, int y) {
        paint(g, x, y, false);
    }
    public void paint(Graphics g, int x, int y, boolean flipped) {
        Image image = this.image;
        if (flipped) {
            // The mirrored image is built on the first flipped paint and reused after that.
            createFlipped();
            image = this.flipped;
        }
        x += flipped ? x_flip : this.x;
        y += this.y;
        if (clips != null) {
            int clip_x = g.getClipX();
            int clip_y = g.getClipY();
            int clip_width = g.getClipWidth();
            int clip_height = g.getClipHeight();
            // Each rectangle is intersected with the current clip, then the image is drawn and the
            // saved clip restored; clipRect only narrows, so without the restore later rectangles
            // would be cut by earlier ones.
            for (int i = 0; i < clips.length; i += 4) {
                // For the mirrored image a rectangle's x is mirrored inside the width: with w =
                // 20, x 2 and width 5, it covers 13..17.
                g.clipRect((flipped ? w - clips[i] - clips[i + 2] : clips[i]) + x, clips[i + 1] + y, clips[i + 2], clips[i + 3]);
                g.drawImage(image, x, y, g.LEFT | g.TOP);
                g.setClip(clip_x, clip_y, clip_width, clip_height);
            }
        } else {
            g.drawImage(image, x, y, g.LEFT | g.TOP);
        }
    }
    /**
     * Affects only later loads, because loadData paints the colors into the image.
     */
    public void setPalette(int[] p) {
        this.palette = p;
    }
    public void setXflip(int image_w) {
        // Mirrors the offset inside a frame of width image_w: image_w 40, x 5 and w 10 give x_flip
        // 25.
        x_flip = image_w - (x + w);
    }
}
