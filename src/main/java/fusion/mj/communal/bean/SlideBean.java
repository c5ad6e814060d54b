/*
 * Holds one slideshow entry and a time slice string from a server reply, on top of BaseResultInfo.
 * The nested Slideshow carries an image URL, a target URL and an open type. It implements
 * Parcelable, so it can be put in an Android Intent or Bundle and rebuilt on the other side.
 */
package fusion.mj.communal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SlideBean extends BaseResultInfo {

    private Slideshow slideshow;
    private String time_slice;

    public void setSlideshow(Slideshow slideshow) {
        this.slideshow = slideshow;
    }

    public Slideshow getSlideshow() {
        return this.slideshow;
    }

    public void setTime_slice(String time_slice) {
        this.time_slice = time_slice;
    }

    public String getTime_slice() {
        return this.time_slice;
    }

    /**
     * Static nested, so it can be created and unparcelled without an enclosing SlideBean.
     */
    public static class Slideshow implements Parcelable {

        /**
         * Android looks up this static CREATOR field when it unparcels, and createFromParcel hands
         * off to the Parcel constructor below.
         */
        public static final Creator<Slideshow> CREATOR = new Creator<Slideshow>() {
            @Override
            public Slideshow createFromParcel(Parcel in) {
                return new Slideshow(in);
            }

            @Override
            public Slideshow[] newArray(int size) {
                return new Slideshow[size];
            }
        };
        private String img_url;
        private String url;
        private int open_type;        // 1 公告链接  2 浏览器   3 游戏内
        public Slideshow(String img_url, String url, int open_type) {
            this.img_url = img_url;
            this.url = url;
            this.open_type = open_type;
        }

        /**
         * Reads two strings and then an int, the same order writeToParcel writes them. If one
         * order changes without the other, the fields get shifted or mismatched.
         */
        protected Slideshow(Parcel in) {
            img_url = in.readString();
            url = in.readString();
            open_type = in.readInt();
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url() {
            return this.img_url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }

        public void setOpen_type(int open_type) {
            this.open_type = open_type;
        }

        public int getOpen_type() {
            return this.open_type;
        }

        @Override
        public int describeContents() {
            // Zero means the flattened object holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(url);
            dest.writeInt(open_type);
        }
    }

}
