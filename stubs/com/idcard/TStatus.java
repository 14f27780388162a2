// Stand-in for the card OCR SDK's engine status, which no registry serves.
package com.idcard;

public enum TStatus {
    TR_OK, TR_FAIL, TR_TIME_OUT
}
