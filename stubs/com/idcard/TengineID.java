// Stand-in for the card OCR SDK's engine types, which no registry serves.
package com.idcard;

public enum TengineID {
    TIDCARD2, TIDBANK
}
