package com.belleria.pay.entity;

/**
 * 交易商品信息
 * 
 */
public class GoodsEntity {
	
	/** 商品名称 */
	private String name = "-";
	/** 商品描述 */
	private String describe = "-";
	/** 商品价格 */
	private float price = 1;
	
	/**
	 * 获取商品名称
	 * @return 商品名称
	 */
	public String getGoodsName() {
		return name;
	}
	
	/**
	 * 设置商品名称
	 * @param name 商品名称
	 */
	public void setGoodsName(String name) {
		// A null name is accepted and string concatenation turns it into "null" in the order
		// subject.
		this.name = name;
	}
	
	/**
	 * 获取商品描述
	 * @return 商品描述
	 */
	public String getGoodsDescribe() {
		return describe;
	}
	
	/**
	 * 设置商品描述
	 * @param describe 商品描述
	 */
	public void setGoodsDescribe(String describe) {
		this.describe = describe;
	}
	
	/**
	 * 获取商品价格
	 * @return 商品价格
	 */
	public float getGoodsPrice() {
		return price;
	}
	
	/**
	 * 设置商品价格
	 * @param price 商品价格
	 */
	public void setGoodsPrice(float price) {
		// No range check: zero or negative values pass through and are formatted as-is, e.g. -1
		// becomes "-1.00".
		this.price = price;
	}
}
