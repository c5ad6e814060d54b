/*
 * Carries an init reply on top of the BaseResultInfo fields: a notice that may be absent, a ban
 * flag and an integer debug marker. The notice is the inner class InitNotice, which holds text, a
 * title, a type id and a config string. toString on each class builds a readable form of it.
 */
package fusion.mj.communal.bean;

public class InitResult extends BaseResultInfo {

    private InitNotice init_notice;
    /**
     * Read through isBan() and written through setBan(), following the getter and setter naming
     * used for booleans.
     */
    private boolean isBan;  //是否封号
    /**
     * Stored as an int rather than a boolean, so values other than 1 pass through unchanged.
     */
    private int is_debug;   // 1-测试人员


    public InitNotice getInit_notice() {
        return init_notice;
    }

    public void setInit_notice(InitNotice init_notice) {
        this.init_notice = init_notice;
    }


    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    @Override
    public String toString() {
        return "InitResult{" +
                "init_notice=" + init_notice +
                ", isBan=" + isBan +
                ", is_debug=" + is_debug +
                '}';
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing InitResult object.
     */
    public class InitNotice {
        private String content;
        private String title;
        private String type_id;
        private String notice_cfg;

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public void setNotice_cfg(String notice_cfg) {
            this.notice_cfg = notice_cfg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * notice_cfg is not part of this string, so it never shows up in logs built from toString.
         */
        @Override
        public String toString() {
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", type_id='" + type_id + '\'' +
                    '}';
        }
    }
}
