/*
 * Builds the signature prefix that is placed in front of a serialized request, from four parts.
 */
package com.gallatix.bank.packet;

import com.gallatix.bank.utils.common.ValueUtil;

public class PacketSign {

	private String partTwo;

	private String partOne;

	private String partThree;

	private String partFour;

	public PacketSign(String partOne, String partTwo, String partThree, String partFour) {
		this.partTwo = partTwo;
		this.partOne = partOne;
		this.partThree = partThree;
		this.partFour = partFour;
	}

	/**
	 * 获取请求签名字符串
	 */
	public String toSignString() {

		// All four parts must be non-empty; otherwise the result is "", and JsonRequestPacket then
		// sends the bare JSON body.
		if (ValueUtil.isStrEmpty(partTwo) || ValueUtil.isStrEmpty(partOne) || ValueUtil.isStrEmpty(partThree)
				|| ValueUtil.isStrEmpty(partFour)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();

		// Output order is part two, one, three, four rather than argument order: parts a, b, c, d
		// give "b|a|c|d|#".
		builder.append(partTwo).append("|");
		builder.append(partOne).append("|");
		builder.append(partThree).append("|");
		builder.append(partFour).append("|#");
		return builder.toString();
	}

}
