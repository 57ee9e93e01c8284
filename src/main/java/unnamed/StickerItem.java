package unnamed;

/**
 * One sticker entry: the drawable id of the sticker image and whether it is selected.
 */
public class StickerItem {
    private Integer imageId;
    private boolean selected;

    public StickerItem(Integer imageId, boolean selected) {
        this.imageId = imageId;
        this.selected = selected;
    }

    public Integer getImageId() {
        return imageId;
    }

    public boolean isSelected() {
        return selected;
    }
}
