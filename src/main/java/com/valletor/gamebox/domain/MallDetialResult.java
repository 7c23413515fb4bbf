/*
 * c is read as a list of CBean, each holding image, name, quantity, price and details.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class MallDetialResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String image;
        private String name;
        private String quantity;
        /**
         * quantity and price are Strings, so they must be parsed before any arithmetic. A missing
         * key leaves them null rather than 0.
         */
        private String price;
        private String details;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getDetails() {
            return details;
        }
    }
}
