// Stand-in for the card OCR SDK's field names, which no registry serves.
package com.idcard;

public enum TFieldID {
    NAME, SEX, FOLK, BIRTHDAY, ADDRESS, NUM, ISSUE, PERIOD,
    TBANK_NUM, TBANK_NAME, TBANK_ORGCODE, TBANK_CLASS, TBANK_CARD_NAME, TBANK_NUM_REGION, TBANK_NUM_CHECKSTATUS
}
