/*
 * Holds the fixed endpoint strings the network code sends requests to: device uploads and status
 * on one host, and user feedback and the report list on another.
 */
package com.lorvivo.copd;

public class Const {
    public static class ServerUrl {
        public static final String NEW_DEVICE_UPLOAD_DATA = "http://api.example:8110/api/device/upload";
        public static final String NEW_DEVICE_UPLOAD_NEWDATA = "http://api.example:8110/api/device/uploadnew";
        public static final String DEVICE_DEV_STATUS = "http://api.example:8110/api/device/status";
        public static final String FEEDBACK = "http://server.example:8110/api/users/feedback";
        public static final String NEW_GET_ALL_REPORT = "http://server.example:8110/api/reports/all";
    }
}
