package com.gallatix.bank.entity.transcode.ejyhappreciationsub;

public class Content {
}
