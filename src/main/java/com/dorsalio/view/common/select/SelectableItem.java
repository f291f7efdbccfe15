package com.dorsalio.view.common.select;

import java.io.Serializable;
import java.util.List;

/**
 * An item a picker (ScreenItemSelect) can select. Items travel in intent extras, and the selection
 * finds them with equals, so implementations compare by value (e.g. by id).
 */
public interface SelectableItem extends Serializable {

    String getName();

    final class Utils {

        private Utils() {
        }

        /**
         * One name per line, in list order; "" for an empty list.
         */
        public static String toLineSeparatedNames(List<? extends SelectableItem> items) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                names.append(i == 0 ? "" : "\n").append(items.get(i).getName());
            }
            return names.toString();
        }
    }
}
