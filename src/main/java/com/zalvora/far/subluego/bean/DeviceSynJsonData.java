package com.zalvora.far.subluego.bean;

import java.util.List;

/**
 * Usage-record list a device reports (parameter keys DnCt, RdLs and UsTm of
 * TransferNavbowPro.UseRecordData). The field names are the JSON keys, so they keep their case.
 */
public class DeviceSynJsonData {

    public static class ParBean {
        /** Maximum depth of each record, raw hundredths. */
        private List<String> DnCt;
        /** Start time of each record, seconds as decimal text. */
        private List<String> RdLs;
        /** Duration of each record. */
        private List<String> UsTm;

        public List<String> getDnCt() {
            return DnCt;
        }

        public List<String> getRdLs() {
            return RdLs;
        }

        public List<String> getUsTm() {
            return UsTm;
        }
    }
}
