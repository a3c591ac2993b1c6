/*
 * Maps integer result codes to display text through one static table, filled once when the class
 * is initialized and read by getMessage. Codes 1100–1199 and 1200–1299 hold application messages,
 * and the entries from 100 to 511 hold HTTP status texts. A later block puts nine of those HTTP
 * codes again, and the map keeps the last write, so those codes return the replacement text
 * instead of the English one. A lookup for a code that is not in the table returns one fixed
 * fallback text rather than null.
 */
package com.belrevex.teamun.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is abstract but declares no abstract methods or constructors, so it is used through
 * the static getMessage and the protected map rather than by creating instances.
 */
public abstract class MCMessage {
	/**
	 * Keys are the codes and values are the texts, shared by this class and any subclass. A
	 * HashMap keeps no order, so the order of the put calls below matters only when the same key
	 * is put twice.
	 */
	protected static final Map<Integer, String> mMsgs = new HashMap<Integer, String>();
	
	static {
		// 1100 - 1199
		mMsgs.put(1100, "\u521b\u5efa\u6d3b\u52a8\u5931\u8d25\uff01");
		// The codes in this block have gaps: 1103, 1106 and 1107, among others, are never put. For
		// example, getMessage(1103) fails containsKey and returns the fallback text.
		mMsgs.put(1101, "\u7528\u6237id\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1102, "\u6d3b\u52a8\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1104, "\u6d3b\u52a8id\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1105, "\u52a0\u5165\u6d3b\u52a8\u5931\u8d25\uff01");
		mMsgs.put(1108, "\u7b7e\u5230\u72b6\u6001\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1109, "\u7b7e\u5230\u5931\u8d25\uff01");
		mMsgs.put(1110, "\u5f00\u59cb\u6d3b\u52a8\u5931\u8d25\uff01");
		mMsgs.put(1111, "\u5173\u95ed\u6d3b\u52a8\u5931\u8d25\uff01");
		mMsgs.put(1112, "\u53d1\u8d77\u7b7e\u5230\u5931\u8d25\uff01");
		mMsgs.put(1113, "\u53d1\u8d77\u7b7e\u5230\u8005\u5fc5\u987b\u4e3a\u7ba1\u7406\u5458\uff01");
		mMsgs.put(1116, "\u63d0\u9192\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1117, "\u63d0\u9192\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1118, "\u6dfb\u52a0\u63d0\u9192\u5931\u8d25\uff01");
		mMsgs.put(1120, "\u9000\u51fa\u6d3b\u52a8\u5931\u8d25\uff01");
		mMsgs.put(1121, "\u672a\u627e\u5230\u60a8\u641c\u7d22\u7684\u5185\u5bb9\uff01");
		mMsgs.put(1122, "\u83b7\u53d6\u6a21\u677f\u5217\u8868\u5931\u8d25\u6216\u5217\u8868\u4e3a\u7a7a!");
		mMsgs.put(1123, "\u83b7\u53d6\u6d3b\u52a8\u8be6\u60c5\u5931\u8d25\uff01");
		mMsgs.put(1124, "\u83b7\u53d6\u53c2\u4e0e\u6210\u5458\u5931\u8d25\uff01");
		mMsgs.put(1125, "\u9000\u51fa\u5f53\u524d\u8d26\u53f7\u5931\u8d25\uff01");
		mMsgs.put(1126, "\u624b\u673a\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff01");
		mMsgs.put(1127, "\u624b\u673a\u9a8c\u8bc1\u7801\u4fdd\u5b58\u5931\u8d25\uff01");
		mMsgs.put(1128, "\u9a8c\u8bc1\u7801\u8fc7\u671f\uff01");
		mMsgs.put(1129, "\u9a8c\u8bc1\u7801\u9519\u8bef\uff01");
		mMsgs.put(1130, "\u767b\u5f55\u5931\u8d25\uff01");
		// 1132 is put before 1131. Insertion order has no effect on a HashMap, so getMessage(1131)
		// and getMessage(1132) each still return their own entry.
		mMsgs.put(1132, "\u7528\u6237\u540d\u5df2\u7ecf\u5b58\u5728\uff01");
		mMsgs.put(1131, "\u6ce8\u518c\u5931\u8d25\uff01");
		mMsgs.put(1133, "\u53c2\u6570\u9519\u8bef\uff01");
		mMsgs.put(1134, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff01");
		mMsgs.put(1135, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1136, "\u7528\u6237\u4e0d\u5b58\u5728\uff01");
		mMsgs.put(1137, "\u66f4\u65b0\u8d44\u6599\u5931\u8d25\uff01");
		mMsgs.put(1138, "\u83b7\u53d6\u5168\u90e8\u57ce\u5e02\u5217\u8868\u5931\u8d25\uff01");
		mMsgs.put(1139, "\u83b7\u53d6\u5355\u4e2a\u57ce\u5e02\u5931\u8d25\uff01");
		mMsgs.put(1140, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff01");
		mMsgs.put(1141, "\u63d0\u9192\u4e0d\u5b58\u5728\uff01");
		mMsgs.put(1142, "\u66f4\u65b0\u63d0\u9192\u5931\u8d25\uff01");
		mMsgs.put(1143, "\u5220\u9664\u63d0\u9192\u5931\u8d25\uff01");
		mMsgs.put(1144, "\u83b7\u53d6\u91cd\u7f6e\u5bc6\u7801token\u5931\u8d25\uff01");
		mMsgs.put(1145, "\u5bc6\u7801\u8bbe\u7f6etoken\u8d85\u65f6\uff01");
		mMsgs.put(1146, "\u65e0\u6548\u7684\u8bbe\u7f6e\u5bc6\u7801token!");
		mMsgs.put(1147, "\u65e7\u5bc6\u7801\u9519\u8bef\uff01");
		mMsgs.put(1148, "\u5bc6\u7801\u8bbe\u7f6e\u5931\u8d25\uff01");
		mMsgs.put(1149, "\u56fe\u7247\u8d44\u6e90\u4e3a\u7a7a!");
		mMsgs.put(1150, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff01");
		mMsgs.put(1151, "\u7f16\u8f91\u6d3b\u52a8\u5931\u8d25\uff01");
		mMsgs.put(1152, "\u53d6\u6d88\u6d3b\u52a8\u5931\u8d25\uff01");
		mMsgs.put(1153, "\u70b9\u8d5e\u5931\u8d25\uff01");
		mMsgs.put(1154, "\u53d6\u6d88\u8d5e\u5931\u8d25\uff01");
		mMsgs.put(1155, "\u8bc4\u8bba\u5931\u8d25\uff01");
		mMsgs.put(1156, "\u5220\u9664\u8bc4\u8bba\u5931\u8d25\uff01");
		mMsgs.put(1157, "\u53d1\u8868\u52a8\u6001\u5931\u8d25\uff01");
		mMsgs.put(1158, "\u5220\u9664\u52a8\u6001\u5931\u8d25\uff01");
		mMsgs.put(1159, "\u6d3b\u52a8\u5df2\u7ed3\u675f\uff01");
		mMsgs.put(1160, "\u6d3b\u52a8\u5df2\u53d6\u6d88\uff01");
		mMsgs.put(1161, "\u6d3b\u52a8\u6b63\u5728\u8fdb\u884c\u4e2d\uff01");
		
		
		// 1200 - 1299
		mMsgs.put(1206, "\u521b\u5efa\u961f\u90e8\u5931\u8d25\uff01");
		// This block starts at 1206, so 1200 to 1205 resolve to the fallback text. So do the gaps
		// here, such as 1216, 1217 and 1220.
		mMsgs.put(1207, "\u7528\u6237id\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1208, "\u7528\u6237\u65e0\u6cd5\u88ab\u9a8c\u8bc1\uff01");
		mMsgs.put(1209, "\u961f\u90e8\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1210, "\u961f\u90e8\u63cf\u8ff0\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1211, "\u961f\u90e8logo\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1212, "\u60a8\u65e0\u6743\u6267\u884c\u6b64\u64cd\u4f5c\uff01");
		mMsgs.put(1213, "\u66f4\u65b0\u961f\u90e8\u8d44\u6599\u5931\u8d25\uff01");
		mMsgs.put(1214, "\u4e0d\u5b58\u5728\u7684\u961f\u90e8\uff01");
		mMsgs.put(1215, "\u52a0\u5165\u961f\u90e8\u5931\u8d25\uff01");
		mMsgs.put(1218, "\u961f\u90e8id\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1219, "\u7f16\u8f91\u901a\u77e5\u5931\u8d25\uff01");
		mMsgs.put(1221, "\u672a\u6307\u5b9a\u64cd\u4f5c\uff01");
		mMsgs.put(1223, "\u961f\u90e8\u901a\u77e5\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1227, "\u65e0\u6cd5\u83b7\u53d6\u5230\u6210\u5458\u4fe1\u606f\uff01");
		mMsgs.put(1228, "\u64cd\u4f5c\u5931\u8d25\uff01");
		mMsgs.put(1233, "\u65e0\u6cd5\u5bf9\u81ea\u5df1\u8fdb\u884c\u64cd\u4f5c\uff01");
		mMsgs.put(1235, "\u60a8\u4e0d\u662f\u7ba1\u7406\u5458\u65e0\u6743\u6267\u884c\u6b64\u64cd\u4f5c\uff01");
		mMsgs.put(1236, "\u79fb\u9664\u5931\u8d25\uff01");
		mMsgs.put(1237, "\u672a\u627e\u5230\u5f53\u524d\u7684\u767b\u9646\u7528\u6237\uff01");
		mMsgs.put(1238, "\u672a\u627e\u5230\u60a8\u8981\u5220\u9664\u7684\u7528\u6237\uff01");
		mMsgs.put(1240, "\u6b64\u7528\u6237\u4e0d\u662f\u8be5\u961f\u90e8\u7684\u6210\u5458\uff0c\u65e0\u6cd5\u79fb\u9664\uff01");
		mMsgs.put(1241, "\u6bd4\u8d5b\u540d\u79f0\u4e3a\u7a7a\uff01");
		mMsgs.put(1242, "\u6bd4\u8d5b\u540d\u6b21\u4e3a\u7a7a\uff01");
		mMsgs.put(1243, "\u6bd4\u8d5b\u540d\u6b21\u540d\u79f0\u4e3a\u7a7a\uff01");
		mMsgs.put(1244, "\u4e0d\u5b58\u5728\u7684\u8363\u8a89\u8bb0\u5f55\uff01");
		mMsgs.put(1245, "\u961f\u90e8\u8363\u8a89\u521b\u5efa\u5931\u8d25\uff01");
		mMsgs.put(1246, "\u83b7\u53d6\u8363\u8a89\u5217\u8868\u5931\u8d25\uff01");
		mMsgs.put(1247, "\u8363\u8a89\u63cf\u8ff0\u4e3a\u7a7a\uff01");
		mMsgs.put(1248, "\u8363\u8a89id\u4e3a\u7a7a\uff01");
		mMsgs.put(1249, "\u6dfb\u52a0\u56fe\u7247\u5931\u8d25\uff01");
		mMsgs.put(1250, "\u56fe\u7247\u8def\u5f84\u4e3a\u7a7a\uff01");
		mMsgs.put(1251, "\u6dfb\u52a0\u7c7b\u578b\u4e3a\u7a7a\uff01");
		mMsgs.put(1252, "\u65e0\u6cd5\u89e3\u6790\uff01");
		mMsgs.put(1253, "\u672a\u80fd\u83b7\u53d6\u5230\u4fe1\u606f\uff01");
		mMsgs.put(1254, "\u7167\u7247id\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		mMsgs.put(1255, "\u7167\u7247\u6570\u91cf\u8d85\u8fc730\u5f20\uff01");
		mMsgs.put(1256, "\u53d1\u5e03\u5185\u5bb9\u4e3a\u7a7a\uff01");
		mMsgs.put(1257, "\u53d1\u5e03\u901a\u544a\u5931\u8d25\uff01");
		mMsgs.put(1258, "\u65e0\u6cd5\u83b7\u53d6\u5230\u901a\u8baf\u5f55\u4fe1\u606f\uff01");
		mMsgs.put(1259, "\u6bd4\u8d5b\u65f6\u95f4\u4e3a\u7a7a\uff01");
		mMsgs.put(1260, "\u624b\u673a\u53f7\u4e3a\u7a7a\uff01");
		mMsgs.put(1261, "\u8bf7\u8fc724\u5c0f\u65f6\u540e\uff0c\u518d\u6b21\u9080\u8bf7\uff01");
		mMsgs.put(1262, "\u9080\u8bf7\u5931\u8d25\uff01");
		mMsgs.put(1263, "\u9080\u8bf7\u8bb0\u5f55\u63d2\u5165\u5931\u8d25\uff01");
		mMsgs.put(1264, "\u65e0\u6cd5\u83b7\u53d6\u5230\u7ba1\u7406\u5458\u59d3\u540d\uff01");
		mMsgs.put(1265, "\u65e0\u6cd5\u83b7\u53d6\u5230\u7ba1\u7406\u5458\u624b\u673a\u53f7\uff01");
		
		// 1266 is skipped between 1265 and 1267, so getMessage(1266) returns the fallback text.
		mMsgs.put(1267, "\u6d88\u606f\u8868\u6570\u636e\u63d2\u5165\u5931\u8d25\uff01");
        mMsgs.put(1268, "page\u4e3a\u7a7a\uff01");
        mMsgs.put(1269, "\u7236id\u4e3a\u7a7a\uff01");
        mMsgs.put(1270, "\u7c7b\u578b\u4e3a\u7a7a\uff01");
        mMsgs.put(1271, "\u65e0\u6743\u9650\uff01");
		
		// HTTP status codes
		mMsgs.put(100, "Continue");
		// The HTTP entries share the map with the application codes. The two ranges cannot
		// collide, because every application code is 1100 or higher and every HTTP entry is below
		// 600.
		mMsgs.put(101, "Switching Protocols");
		mMsgs.put(102, "Processing");
		mMsgs.put(118, "Connection timed out");
		
		mMsgs.put(200, "OK");
		mMsgs.put(201, "Created");
		mMsgs.put(202, "Accepted");
		mMsgs.put(203, "Non-Authoritative");
		mMsgs.put(204, "No Content");
		mMsgs.put(205, "Reset Content");
		mMsgs.put(206, "Partial Content");
		mMsgs.put(207, "Multi-Status");
		mMsgs.put(208, "Already Reported");
		mMsgs.put(210, "Content Different");
		mMsgs.put(226, "IM Used");
		
		mMsgs.put(300, "Multiple Choices");
		mMsgs.put(301, "Moved Permanently");
		mMsgs.put(302, "Found");
		mMsgs.put(303, "See Other");
		mMsgs.put(304, "Not Modified");
		mMsgs.put(305, "Use Proxy");
		mMsgs.put(306, "Reserved");
		mMsgs.put(307, "Temporary Redirect");
		mMsgs.put(308, "Permanent Redirect");
		mMsgs.put(310, "Too many Redirect");
		
		// For 400, 401, 403, 404, 405, 415, 422, 429 and 500, the English texts put in this
		// section are overwritten by the block further down and are never returned.
		mMsgs.put(400, "Bad Request");
		mMsgs.put(401, "Unauthorized");
		mMsgs.put(402, "Payment Required");
		mMsgs.put(403, "Forbidden");
		mMsgs.put(404, "Not Found");
		mMsgs.put(405, "Method Not Allowed");
		mMsgs.put(406, "Not Acceptable");
		mMsgs.put(407, "Proxy Authentication Required");
		mMsgs.put(408, "Request Time-out");
		mMsgs.put(409, "Conflict");
		mMsgs.put(410, "Gone");
		mMsgs.put(411, "Length Required");
		mMsgs.put(412, "Precondition Failed");
		mMsgs.put(413, "Request Entity Too Large");
		mMsgs.put(414, "Request-URI Too Long");
		mMsgs.put(415, "Unsupported Media Type");
		mMsgs.put(416, "Requested range unsatisfiable");
		mMsgs.put(417, "Expectation failed");
		mMsgs.put(418, "I\"m a teapot");
		mMsgs.put(422, "Unprocessable entity");
		mMsgs.put(423, "Locked");
		mMsgs.put(424, "Method failure");
		mMsgs.put(425, "Unordered Collection");
		mMsgs.put(426, "Upgrade Required");
		mMsgs.put(428, "Precondition Required");
		mMsgs.put(429, "Too Many Requests");
		mMsgs.put(431, "Request Header Fields Too Large");
		mMsgs.put(449, "Retry With");
		mMsgs.put(450, "Blocked by Windows Parental Controls");
		
		mMsgs.put(500, "Internal Server Error");
		mMsgs.put(501, "Not Implemented");
		mMsgs.put(502, "Bad Gateway or Proxy Error");
		mMsgs.put(503, "Service Unavailable");
		mMsgs.put(504, "Gateway Time-out");
		mMsgs.put(505, "HTTP Version not supported");
		mMsgs.put(507, "Insufficient storage");
		mMsgs.put(508, "Loop Detected");
		mMsgs.put(509, "Bandwidth Limit Exceeded");
		mMsgs.put(510, "Not Extended");
		mMsgs.put(511, "Network Authentication Required");
		
		
		// Localized texts replacing the English ones for common HTTP status codes
		
		mMsgs.put(500, "\u5185\u90e8\u670d\u52a1\u5668\u9519\u8bef");
		mMsgs.put(429, "\u670d\u52a1\u5668\u7e41\u5fd9");
		mMsgs.put(422, "\u6570\u636e\u9a8c\u8bc1\u5931\u8d25");
		mMsgs.put(415, "\u6240\u8bf7\u6c42\u7684\u5185\u5bb9\u7c7b\u578b\u6216\u7248\u672c\u53f7\u65e0\u6548");
		mMsgs.put(405, "\u4e0d\u5141\u8bb8\u7684\u65b9\u6cd5");
		mMsgs.put(404, "\u6240\u8bf7\u6c42\u7684\u8d44\u6e90\u672a\u627e\u5230");
		mMsgs.put(403, "\u7981\u6b62\u8bbf\u95ee");
		mMsgs.put(401, "\u672a\u6388\u6743\uff0c\u8bf7\u767b\u5f55");
		mMsgs.put(400, "\u65e0\u6548\u7684\u8bf7\u6c42");
		
		
	}

	/***
	 * Returns the message for a code, or a generic failure text if the code is unknown.
	 * @param errorCode the code to look up
	 * @return String the message
	 */
	public static String getMessage(int errorCode) {
		// containsKey guards the get so that an unknown code gets the fallback text instead of
		// null. For example, getMessage(999) finds no key and reaches the last return, while
		// getMessage(200) returns "OK".
		if (mMsgs.containsKey(errorCode)) {
			return mMsgs.get(errorCode);
		}
		// The same fixed literal is returned for every code the table lacks, including zero and
		// negative numbers.
		return "\u64cd\u4f5c\u5931\u8d25";
	}

}
