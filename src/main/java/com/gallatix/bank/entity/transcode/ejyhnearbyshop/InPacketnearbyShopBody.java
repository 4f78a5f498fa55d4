package com.gallatix.bank.entity.transcode.ejyhnearbyshop;

public class InPacketnearbyShopBody {
}
