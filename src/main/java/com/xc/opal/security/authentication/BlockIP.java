/*
 * Parses an IP range, written as a single address or as low-high with a hyphen, and tests whether
 * an address lies inside it. Each address is split on dots into at most six integer fields. A
 * non-numeric field such as * is left null and acts as a wildcard on the range side.
 */
package com.xc.opal.security.authentication;

import java.util.StringTokenizer;

public class BlockIP {
	private Integer[] ip6Left;
	private Integer[] ip6Right;

	public static BlockIP parseBlockIP(String str) {
		String[] ss = str.split("-");
		Integer[] ip6Left = null;
		Integer[] ip6Right = null;

		if (ss.length > 0) {
			ip6Left = parse2IpNumbers(ss[0]);
		}

		if (ss.length > 1) {
			ip6Right = parse2IpNumbers(ss[1]);
		} else {
			// A single address becomes a range whose low and high bounds are the same array.
			ip6Right = ip6Left;
		}

		if (ip6Left == null && ip6Right == null) {
			return null;
		}

		return new BlockIP(ip6Left, ip6Right);

	}

	private static Integer[] parse2IpNumbers(String ip) {
		Integer[] ip6 = new Integer[6];
		StringTokenizer st = new StringTokenizer(ip, ".");
		// Fields past the sixth are ignored, and missing fields stay null.
		for (int i = 0; st.hasMoreTokens() && i < ip6.length; i++) {
			try {
				ip6[i] = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException e) {
				// 非数字段（如 *）保持为 null，不参与比较
			}
		}

		return ip6;
	}

	public BlockIP(Integer[] blockLeft, Integer[] blockRight) {
		this.ip6Left = blockLeft;
		this.ip6Right = blockRight;
	}

	public boolean isValid(String ip) {
		Integer[] ipNumbs = parse2IpNumbers(ip);
		for (int i = 0; i < ip6Left.length && i < ipNumbs.length; i++) {
			if (ip6Left[i] != null
					&& (ipNumbs[i] == null || ip6Left[i] > ipNumbs[i])) {
				return false;
			}
		}

		if (ip6Right != null) {
			for (int i = 0; i < ip6Right.length && i < ipNumbs.length; i++) {
				if (ip6Right[i] != null
						&& (ipNumbs[i] == null || ip6Right[i] < ipNumbs[i])) {
					return false;
				}
			}
		}

		return true;

	}

	public static void main(String[] args) {

		for (String b : new String[] { "1", "2" }) {
			System.out.println(b);
		}

		BlockIP bip = BlockIP.parseBlockIP("192.168.11.1-192.168.11.184");
		BlockIP bip1 = BlockIP.parseBlockIP("192.168.12.*");
		BlockIP bip2 = BlockIP.parseBlockIP("192.168.12.1");

		System.out.println(bip.isValid("192.168.11.12"));
		System.out.println(bip1.isValid("192.168.12.1"));
		System.out.println(bip2.isValid("192.168.12.1"));

	}

}
