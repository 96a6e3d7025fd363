/*
 * Holds the parsed reply of a JSON API call, which has a numeric code, a message and an AppInfo
 * payload. The payload describes an app package by title, version, package name, size, download
 * URL, id, icon and checksum. Gson fills the public fields directly, and the getters and setters
 * give bean-style access to the same fields.
 */
package speech.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {


        public int code;
        public String message;
        /**
         * Stays null when the reply carries no data object, so callers check getData() before
         * reading AppInfo fields.
         */
        public AppInfo data;

    public int getCode() {
        return code;
    }

    public AppInfo getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(AppInfo data) {
        this.data = data;
}



        // 确保 AppInfo 类为静态类
        public static class AppInfo {
            public String title;
            public String version;
            /**
             * The JSON key is package, which is a reserved word in Java, so this annotation maps
             * it onto packageName. The field can be renamed safely as long as the annotation
             * stays.
             */
            @SerializedName("package")
            public String packageName;
            /**
             * Kept as the text that was sent, so no number or unit parsing happens here.
             */
            public String size;
            public String url;
            public String id;
            public String icon;
            public String checksum;

            // getter 方法

            public String getTitle() {
                return title;
            }

            public String getVersion() {
                return version;
            }

            public String getPackageName() {
                return packageName;
            }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getChecksum() {
            return checksum;
        }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setChecksum(String checksum) {
                this.checksum = checksum;
            }
        }

}
