// Stand-in for com.ixteto.common.camera.media.SaveLocation of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum SaveLocation {
    SD_CARD, FLASH_CARD
}
