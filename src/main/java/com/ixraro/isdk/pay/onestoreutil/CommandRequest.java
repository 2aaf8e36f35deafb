/*
 * Builds command requests from a method name and a Parameter. Each Parameter holds an app ID, an
 * optional action and a list of product IDs. Instances are created only through the static
 * factories.
 */
package com.ixraro.isdk.pay.onestoreutil;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
    public final String method;
    public final Parameter param;

    private CommandRequest(String method, Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(String method, Parameter param){
        return new CommandRequest(method,param);
    }


    public static class Parameter {
        public final String appid;
        public final String action;
        /**
         * Filled in the constructor in argument order, keeping any duplicates. A null pids array
         * leaves the list empty.
         */
        public final List<String> product_id = new ArrayList<>();

        private Parameter(String appid, String action, String... pids) {
            this.appid = appid;
            this.action = action;
            if (pids != null) {
                for (String pid : pids) {
                    product_id.add(pid);
                }
            }
        }

        private Parameter(String appid, String... pids) {
            this.appid = appid;
            // The form without an action leaves action null.
            this.action = null;
            if (pids != null) {
                for (String pid : pids) {
                    product_id.add(pid);
                }
            }
        }

        /**
         * A third argument of type String[] selects this overload. Two strings alone resolve to
         * the varargs form.
         */
        public static Parameter makeParam(String appid, String action, String[] pids){
            return new Parameter(appid,action,pids);
        }

        public static Parameter makeParam(String appid, String... pids){
            return new Parameter(appid,pids);
        }
    }
}
