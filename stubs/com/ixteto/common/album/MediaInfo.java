// Stand-in for the older drone SDK's album entry MediaInfo: where its thumbnails and original lie locally, size and time.
package com.ixteto.common.album;

public class MediaInfo {
    protected String smallThumbnail;
    protected String largeThumbnail;
    protected String originalMedia;
    protected long fileSize;
    protected String fileTimeString;

    public String getSmallThumbnail() { return smallThumbnail; }
    public void setSmallThumbnail(String smallThumbnail) { this.smallThumbnail = smallThumbnail; }
    public String getLargeThumbnail() { return largeThumbnail; }
    public void setLargeThumbnail(String largeThumbnail) { this.largeThumbnail = largeThumbnail; }
    public String getOriginalMedia() { return originalMedia; }
    public void setOriginalMedia(String originalMedia) { this.originalMedia = originalMedia; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getFileTimeString() { return fileTimeString; }
    public void setFileTimeString(String fileTimeString) { this.fileTimeString = fileTimeString; }
}
