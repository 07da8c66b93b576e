/*
 * Read-only model of a map integration: string fields for the authentication flag, API key,
 * connection status and authentication date, plus a list of per-app address settings, each
 * carrying its own list of label descriptors. No constructor or setter assigns any field, so every
 * getter returns null, 0 or false unless the fields are filled from outside this class. Both
 * nested classes are non-static inner classes, so each instance belongs to an enclosing
 * GMapIntegration.
 */
package com.velviza.gMap;

import java.util.List;

/*This class is used to handle the gmap Integration*/
public class GMapIntegration {

    /**
     * Held as a String rather than a boolean, so callers must compare its text.
     */
    private String isGmapAuthenticated;
    private String gmapApiKey;
    private String gmapConnectionStatus;
    private List<GMapAppsObj> gmapApps;
    private String gmapAuthenticationDate;


    public String getIsGmapAuthenticated() {
        return isGmapAuthenticated;
    }

    public String getGmapApiKey() {
        return gmapApiKey;
    }

    public String getGmapConnectionStatus() {
        return gmapConnectionStatus;
    }

    public List<GMapAppsObj> getGmapApps() {
        return gmapApps;
    }

    public String getGmapAuthenticationDate() {
        return gmapAuthenticationDate;
    }


    /**
     * Being an inner class, it can only be instantiated through an existing GMapIntegration
     * instance.
     */
    public class GMapAppsObj {


        private long objectId;
        private String appName;
        private String addressType;
        private String addressTypeCode;
        private String addressAttributeId;
        /**
         * Like the outer flags, this enabled status is stored as a String.
         */
        private String isEnabled;

        /**
         * The field is named labels but is exposed through getDisplayAs.
         */
        private List<DisplayAs> labels;

        public long getObjectId() {
            return objectId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAddressType() {
            return addressType;
        }

        public String getAddressTypeCode() {
            return addressTypeCode;
        }

        public String getAddressAttributeId() {
            return addressAttributeId;
        }

        /* Status of Google Map Enabled or Disabled.*/
        public String getIsEnabled() {
            return isEnabled;
        }

        /*DisplayAs value is used to show the name of the map markup.*/
        public List<DisplayAs> getDisplayAs() {
            return labels;
        }
    }

    /**
     * Each entry describes one attribute used for marker text, with versioning and boolean option
     * flags.
     */
    public class DisplayAs {

        private String attributeId;
        private int version;
        private String tagName;
        private String attributeTag;
        private String type;
        private String modifiedLabel;

        private boolean isCustomAttribute;
        private boolean isAllowOverride;
        private boolean isAutoGenerate;
        private boolean isEmailAssEnbld;

        public String getAttributeId() {
            return attributeId;
        }

        public String getType() {
            return type;
        }

        public String getTagName() {
            return tagName;
        }

        public String getAttributeTag() {
            return attributeTag;
        }

        public String getModifiedLabel() {
            return modifiedLabel;
        }

        public boolean isCustomAttribute() {
            return isCustomAttribute;
        }

        public boolean isAutoGenerate() {
            return isAutoGenerate;
        }

        public boolean isAllowOverride() {
            return isAllowOverride;
        }

        public boolean isEmailAssEnbld() {
            return isEmailAssEnbld;
        }

        public int getVersion() {
            return version;
        }
    }
}
