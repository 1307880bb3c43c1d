// Stand-in for the ShareSDK library (not served): share() checks the params and answers at once, without network.
package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;

/**
 * Decides share() at once, on the calling thread, from checks on the params alone, while ShareSDK
 * itself sends the share out and reports the result later.
 */
public class Platform {
    private static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** onComplete when the image file exists and there is some text, else onError. */
    public void share(ShareParams sp) {
        if (listener == null) {
            return;
        }
        boolean hasText = !isEmpty(sp.text) || !isEmpty(sp.comment) || !isEmpty(sp.title);
        if (sp.imagePath != null && new File(sp.imagePath).isFile() && hasText) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException(name + ": an image file and some text are needed"));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static class ShareParams {
        private String text;
        private String imagePath;
        private String title;
        private String titleUrl;
        private String comment;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
