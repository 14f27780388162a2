// Stand-in for the card OCR SDK's engine, which no registry serves. It recognizes nothing; it only
// starts and stops.
package com.idcard;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

    public TStatus TR_StartUP() {
        return TStatus.TR_OK;
    }

    public void TR_ClearUP() {
    }
}
