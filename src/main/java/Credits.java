/*
 * Shows a scrolling credits screen driven by the Window timer. Each timeout moves a pixel offset
 * according to the pressed key and repaints. paint draws a title band above top and the centered
 * small-font lines between top and bottom, placed by that offset. start must run first, since it
 * sets top, bottom and the starting offset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Credits extends Window {
    private int offset = 0, top, bottom;
    private String[] text = {
        "Publisher Team",
        "",
        "Producer:",
        "Jordan Vale",
        "",
        "Product Manager:",
        "Taylor Brooks",
        "",
        "Senior Tester:",
        "Morgan Hale",
        "",
        "Testers:",
        "Riley Stone",
        "Jamie Cross",
        "",
        "Special thanks to",
        "Drew Lawson",
        "",
        "",
        "",
        "Developer Team",
        "",
        "Programmer:",
        "Kim Ashby",
        "",
        "Artist:",
        "Quinn Harper",
        "",
        "Project Manager:",
        "Avery Lane",
        "",
        "Producer:",
        "Reese Walker",
        "",
        "Executive Producer:",
        "Sky Bennett",
    };
    protected void on_timeout() {
        int game_action = 0;
        try {
            // If getGameAction throws for this key code, game_action stays 0 and the default
            // branch advances by 1.
            game_action = getGameAction(key);
        } catch (Exception ex) {
        }
        if (key != 0) {
            switch (game_action) {
            case Canvas.UP:
                offset -= 4;
                break;
            case Canvas.DOWN:
                offset += 4;
                break;
            default:
                offset++;
                break;
            }
        } else {
            offset++;
        }
        // At the maximum, the full text height plus the visible band, the last line has scrolled
        // above top; going past either end wraps around to the other.
        if (offset > text.length * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + bottom - top)
            offset = 0;
        else if (offset < 0)
            offset = text.length * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + bottom - top;
        repaint();
        serviceRepaints();
    }
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        // Заголовок.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, width, top);
        g.setColor(0x000000);
        g.fillRect(0, bottom, width, 1);
        String title = "Credits";
        g.drawString(title, (width - g.getFont().stringWidth(title)) / 2, 3, g.LEFT | g.TOP);
        g.drawLine(0, top, width, top);
        // Текст.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setClip(0, top, width, bottom - top);
        int start_y = bottom - offset, start_indx = 0;
        while (start_y + g.getFont().getHeight() < top) {
            start_y += g.getFont().getHeight();
            start_indx++;
        }
        if (start_indx < text.length) {
            for (int i = start_indx, y = start_y; i < text.length && y < bottom; i++, y += g.getFont().getHeight()) {
                g.drawString(text[i], (width - g.getFont().stringWidth(text[i])) / 2, y, g.LEFT | g.TOP);
            }
        }
    }
    public void start() {
        start_timer();
        // top leaves room for the title in the large bold font, and bottom keeps 15 pixels free at
        // the foot.
        top = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight() + 2;
        bottom = height - 15;
        timer.delay = 200;
        // Starting halfway puts the first line mid-band instead of below the visible area.
        offset = (bottom - top) / 2;
        timer.window = this;
    }
}
