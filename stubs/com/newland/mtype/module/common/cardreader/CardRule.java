// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.cardreader.CardRule
package com.newland.mtype.module.common.cardreader;

public class CardRule {
}
