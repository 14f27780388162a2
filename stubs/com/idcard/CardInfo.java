// Stand-in for the card OCR SDK's result, which no registry serves: the fields that a scanner
// recognized.
package com.idcard;

import java.io.Serializable;
import java.util.EnumMap;

public class CardInfo implements Serializable {

    private final EnumMap<TFieldID, String> mFields = new EnumMap<>(TFieldID.class);

    public void setFieldString(TFieldID field, String value) {
        mFields.put(field, value);
    }

    public String getFieldString(TFieldID field) {
        return mFields.get(field);
    }
}
