// Stand-in for the chat SDK model TagGroup (in-house chat SDK, not available): the fields the chat code reads and sets.
package com.pelnoren.sdk.model;

import java.io.Serializable;

public class TagGroup implements Serializable {

    private java.util.List<TagItem> tags;

    public java.util.List<TagItem> getTags() {
        return tags;
    }

    public void setTags(java.util.List<TagItem> tags) {
        this.tags = tags;
    }

}
