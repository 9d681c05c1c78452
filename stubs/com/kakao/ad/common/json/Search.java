// Stand-in for a Kakao ad tracker event model (see Event).
package com.kakao.ad.common.json;

public class Search extends Event {
    public String search_string;
}
