/*
 * Holds two fixed string tables, display names and identifier strings, each with 11 entries. The
 * outer class re-exports the identifier table through its own ids field.
 */
package com.norterix.udistributestore.entity;

public final class PaymentConstants {
	/**
	 * Points to the same array object as PaymentDefs.ids; final only stops reassignment, so
	 * writing an element through either name changes both.
	 */
	public static final String[] ids = PaymentDefs.ids;

	public static final class PaymentDefs{
		
		public static final String[] names = new String[]{"预存款支付",
            												"现金",
            												"POS刷卡",
            												"银联手机支付",
            												"支付宝移动快捷支付(APP)",
            												"支付宝网页支付",
            												"微信支付",
            												" 建设银行网页支付",
            												"农业银行网页支付",
            												"浦发银行网页支付",
            												"浦发银行小浦支付"};

		/**
		 * Has as many entries as names, 11 each, so index-based reads across the two stay in
		 * range.
		 */
		public static final String[] ids = new String[]{"79D283C3-9539-48FA-BEE8-8B4D728FB5CF",
            												"A4C0B15B-B686-48A4-9684-2CF61FAAA13D",
            												"065A7A0C-B42C-4445-8B80-5686C48E4666",
            												"721537D1-D035-490A-BE2E-483C74A2A1F6",
            												"C9E73725-0B22-4B8D-BC53-1CD37E723F6A",
            												"CE6D2CD9-2A5B-467A-96BC-3CE99135D4D0",
            												"A5E1FA5C-CD12-4FDD-8AEA-FB377C647A5F",
            												"AB866A80-C1EB-4E0F-97C4-3861BA6A8E88",
            												"EE17AD8E-6691-4B3C-8F69-BFFC39F0902E",
            												"8F674F3C-974D-486F-B52E-CBB9E851771F",
            												"3BB40FCE-60B1-4FB4-8A73-D291BFEE182D"};

	}
}
