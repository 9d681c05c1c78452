// Stand-in for the Kakao ad tracker's product model (see Event).
package com.kakao.ad.common.json;

public class Product {
    public String name;
    public int quantity;
    public double price;
}
