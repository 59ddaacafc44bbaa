/*
 * Holds eight blood-test values as floats and two report URLs, and converts them to and from one
 * ':'-separated string. ToJsonString writes the eight numbers in fixed order and then the two
 * URLs. FromJsonString reads the numbers by position and then has to separate the URLs, which may
 * contain ':' in their scheme or port. The string setters parse form input into the float fields.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

public class AuxiliaryInfo extends BaseFollowingUpSubInfo {

        public float Hemoglobin =0;
        public float RedBloodCell=0;
        public float Leukocyte=0;
        public float Platelets=0;
        public float Lymphocytes=0;
        public float Neutrophils=0;
        public float Eosinophils=0;
        public float ErythrocyteSedimentationRate=0;

        public String ChestXrayReportURL;
        public String ECGReportURL;

        public float getHemoglobin() {
                return Hemoglobin;
        }

        /**
         * Blank input leaves the value unchanged. Non-numeric text makes Float.parseFloat throw
         * NumberFormatException, which neither this setter nor the other float setters catch.
         */
        public void setHemoglobin(String hemoglobin) {
                if(StringUtils.isNotEmptyWithTrim(hemoglobin)){
                        Hemoglobin =Float.parseFloat(hemoglobin);
                }
        }

        public float getRedBloodCell() {
                return RedBloodCell;
        }

        public void setRedBloodCell(String redBloodCell) {
                if(StringUtils.isNotEmptyWithTrim(redBloodCell)){
                        RedBloodCell = Float.parseFloat(redBloodCell);
                }
        }

        public float getLeukocyte() {
                return Leukocyte;
        }

        public void setLeukocyte(String leukocyte) {
                if(StringUtils.isNotEmptyWithTrim(leukocyte)) {
                        Leukocyte =Float.parseFloat(leukocyte);
                }
        }

        public float getPlatelets() {
                return Platelets;
        }

        public void setPlatelets(String platelets) {
                if(StringUtils.isNotEmptyWithTrim(platelets)) {
                        Platelets = Float.parseFloat(platelets);
                }
        }

        public float getLymphocytes() {
                return Lymphocytes;
        }

        public void setLymphocytes(String lymphocytes) {
                if(StringUtils.isNotEmptyWithTrim(lymphocytes)) {
                Lymphocytes =Float.parseFloat(lymphocytes);
                }
        }

        public float getNeutrophils() {
                return Neutrophils;
        }

        public void setNeutrophils(String neutrophils) {
                if(StringUtils.isNotEmptyWithTrim(neutrophils)) {
                        Neutrophils = Float.parseFloat(neutrophils);
                }
        }

        public float getEosinophils() {
                return Eosinophils;
        }

        public void setEosinophils(String eosinophils) {
                if(StringUtils.isNotEmptyWithTrim(eosinophils)) {
                        Eosinophils =Float.parseFloat(eosinophils);
                }
        }

        public float getErythrocyteSedimentationRate() {
                return ErythrocyteSedimentationRate;
        }

        public void setErythrocyteSedimentationRate(String erythrocyteSedimentationRate) {
                if(StringUtils.isNotEmptyWithTrim(erythrocyteSedimentationRate)) {
                        ErythrocyteSedimentationRate =Float.parseFloat(erythrocyteSedimentationRate);
                }
        }

        public String getChestXrayReportURL() {
                return ChestXrayReportURL;
        }

        /**
         * Both URL setters store the value as given, null included; ToJsonString later turns null
         * into empty text.
         */
        public void setChestXrayReportURL(String chestXrayReportURL) {
                ChestXrayReportURL = chestXrayReportURL;
        }

        public String getECGReportURL() {
                return ECGReportURL;
        }

        public void setECGReportURL(String ecgReportURL) {
                ECGReportURL = ecgReportURL;
        }

        public boolean IsEmpty(){
                return false;
        }
        /**
         * Floats are written by Float.toString, e.g. "13.5", and contain no ':'. Null URLs become
         * empty text, so both URL slots are always present, e.g. "...:0.0::" when both are null.
         */
        public String ToJsonString() {
                StringBuffer strBuf = new StringBuffer();
                strBuf.append(Hemoglobin);
                strBuf.append(SplitChar);
                strBuf.append(RedBloodCell);
                strBuf.append(SplitChar);
                strBuf.append(Leukocyte);
                strBuf.append(SplitChar);
                strBuf.append(Platelets);
                strBuf.append(SplitChar);
                strBuf.append(Lymphocytes);
                strBuf.append(SplitChar);
                strBuf.append(Neutrophils);
                strBuf.append(SplitChar);
                strBuf.append(Eosinophils);
                strBuf.append(SplitChar);
                strBuf.append(ErythrocyteSedimentationRate);
                strBuf.append(SplitChar);
                strBuf.append(ChestXrayReportURL == null ? "" : ChestXrayReportURL);
                strBuf.append(SplitChar);
                strBuf.append(ECGReportURL == null ? "" : ECGReportURL);
                return strBuf.toString();
        }

        @Override
        public void FromJsonString(String strJson) {
               // Empty or blank input returns before any field is touched, so earlier values are
               // kept.
               if(StringUtils.isEmptyWithTrim(strJson)){
                       return;
               }
               // Eight values, then the rest: the two URLs, read apart below.
               String[] dataParts=strJson.split(SplitChar, 9);
                int part =0;
                // A missing or non-numeric value becomes Float.MIN_VALUE, the smallest positive
                // float (about 1.4E-45), not zero or a negative number.
                Hemoglobin=GetFloatValue(dataParts,part++);
                RedBloodCell=GetFloatValue(dataParts,part++);
                Leukocyte=GetFloatValue(dataParts,part++);
                Platelets=GetFloatValue(dataParts,part++);
                Lymphocytes=GetFloatValue(dataParts,part++);
                Neutrophils=GetFloatValue(dataParts,part++);
                Eosinophils=GetFloatValue(dataParts,part++);
                ErythrocyteSedimentationRate= GetFloatValue(dataParts,part++);
                // The URLs keep their own separators (scheme, port), so the one between them is the
                // separator followed by neither "//" nor a port number.
                String[] urls = GetStringValue(dataParts, part).split(SplitChar + "(?!//|\\d+(/|$))", -1);
                ChestXrayReportURL=GetStringValue(urls,0);
                ECGReportURL=GetStringValue(urls,1);
        }
}
