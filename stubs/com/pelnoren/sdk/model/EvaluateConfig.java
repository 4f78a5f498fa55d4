// Stand-in for the chat SDK model EvaluateConfig (in-house chat SDK, not available): evaluation tag groups
// (satisfied / average / dissatisfied) and whether the comment box shows ("switch" 1).
package com.pelnoren.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EvaluateConfig implements Serializable {

    @SerializedName("switch")
    private int switchFlag;
    private List<TagGroup> groups;

    public int getSwitch() {
        return switchFlag;
    }

    public List<TagGroup> getGroups() {
        return groups;
    }
}
