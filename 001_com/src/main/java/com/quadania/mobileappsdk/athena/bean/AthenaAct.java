package com.quadania.mobileappsdk.athena.bean;

import java.util.List;

/**
 * resources.json of the Athena offline cache: {"data":{"list":[{"act_id","md5","url"}]}}.
 */
public class AthenaAct {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Act> list;

        public List<Act> getList() {
            return list;
        }
    }

    public static class Act {
        private String act_id;
        private String md5;
        private String url;

        public String getAct_id() {
            return act_id;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }
    }
}
