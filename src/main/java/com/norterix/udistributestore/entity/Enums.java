/*
 * Groups the app's enumerations; each constant carries a fixed int code exposed by getValue, and
 * most types map that code back to a Chinese display label through getName, returning null for any
 * code the switch lacks.
 */
package com.norterix.udistributestore.entity;

public class Enums {
	/**
	 * Codes are not consecutive (BEIJING has code 4 but ordinal 3), so anything that stores or
	 * sends a value must use getValue rather than ordinal().
	 */
	public static enum DeliveryArea{
		
		ALL(0),
		CHINA(1),
		SHANGHAI(2),
		BEIJING(4),
		JIANGZHE(6),
		JINGJIN(8);
		public int getValue() {
			return value;
		}
		
		public String getName(){
			// The switch is on the stored code, so a new constant without a matching case gets a
			// null label.
			switch(this.value){
			case 0:  return "全部";		            
            case 1:  return "全国";
            case 2:  return "上海";
            case 4:  return "北京";
            case 6:  return "江浙";
            case 8:  return "京津";
            default:return null;
			}
		}
		private DeliveryArea(int value){
			this.value = value;
		}
		private final int value;
	}
	/**
	 * SortType gives the direction and Sort the field, going by their labels; both use code 0 for
	 * NONE.
	 */
	public static enum SortType{
		
		NONE(0),
		DESC(1),
		ASC(2);
		
		public int getValue() {
			return value;
		}
		
		public String getName(){
			switch(this.value){
			case 0:  return "不排序";
            case 1:  return "降序";
            case 2:  return "升序";
            default:return null;
			}
		}
		private SortType(int value){
			this.value = value;
		}
		private final int value;
	}
	/**
	 * As with DeliveryArea, SALES_VOLUME has code 4 but ordinal 3.
	 */
	public static enum Sort{
		
		NONE(0),
		NAME(1),
		PRICE(2),
		SALES_VOLUME(4),
		NEW_TIME(6);
		
		public int getValue() {
			return value;
		}
		
		public String getName(){
			switch(this.value){
			case 0:  return "不排序";
            case 1:  return "名称";
            case 2:  return "价格";
            case 4:  return "销量";
            case 6:  return "日期";
            default:return null;
			}
		}
		private Sort(int value){
			this.value = value;
		}
		private final int value;
	}
	
	/**
	 * Type has codes 1 and 2 and no getName, so it has no display label.
	 */
	public static enum Type{
		Category(1),
		Name(2);
		public int getValue() {
			return value;
		}
		private Type(int value){
			this.value = value;
		}
		private final int value;
	}
	public static enum ShippedArea{
		
		ALL(0),
		SHANGHAI(1),
		BEIJING(2);
		
		public int getValue() {
			return value;
		}
		
		public String getName(){
			switch(this.value){
			case 0:  return "全部";
            case 1:  return "上海";
            case 2:  return "北京";
            default:  return null;
			}
		}
		private ShippedArea(int value){
			this.value = value;
		}
		private final int value;
	}
	public static enum SitePlatform{
		
		ALL(0),
		NORTERIX(1),
		YUANSHAN(4),
		JINSE(8),
		LECHUN(16);
		
		public int getValue() {
			return value;
		}
		
		public String getName(){
			switch(this.value){
			case 0:  return "全部";
            case 1:  return "青禾";
            case 4:  return "山岚";
            case 8:  return "云彩";
            case 16:  return "松韵";
            default:  return null;
			}
		}
		private SitePlatform(int value){
			this.value = value;
		}
		private final int value;
	}

	/**
	 * Here the codes match declaration order, 0 to 5, unlike the other enums.
	 */
	public static enum ActivityCode{
		HOME(0),CATEGORY(1),SEARCH(2),CART(3),ACCOUNT(4),OTHER(5);

		public int getValue() {
			return value;
		}

		private final int value;

		private ActivityCode(int value){
			this.value = value;
		}

		/**
		 * 转码为本地名称
		 */
		public String getName(){
			switch(this.value){
				case 0:  return "首页";
				case 1:   return "目录";
				case 2:   return "搜索";
				case 3:   return "购物车";
				case 4:   return "我的账户";
				case 5:   return "其他";
				default:  return null;
			}
		}

	}
	
}
