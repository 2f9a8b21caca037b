package com.zalvora.far.subluego.network.netSupport.data;

/**
 * One entry of the reading history (cardRead/getCardReadListByUserId). id is the history record's
 * own id, cardId the card read. select is the row's selection state in the edit mode; it is not
 * sent by the server.
 */
public class CardRead {

    private String id;
    private String cardId;
    private int type;
    private String thumbnailUrl;
    private String textContent;
    private int readNum;
    private int collectNum;
    private int praiseNum;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getCardId() {
        return cardId;
    }

    public int getType() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
