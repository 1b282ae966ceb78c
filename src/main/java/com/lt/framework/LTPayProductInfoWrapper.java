/*
 * Holds the order fields of a payment request and serializes them to JSON with fastjson.
 */
package com.lt.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class LTPayProductInfoWrapper {
    public String appId;
    public String cpOrderNumber;
    public String notifyUrl;
    public String orderAmount;
    public String productDesc;
    public String productName;
    public String sign;

    @Override
    public String toString() {
        // WriteNullStringAsEmpty writes null String fields as "" instead of leaving them out, so
        // every field name appears in the output.
        return JSON.toJSONString(this, SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullBooleanAsFalse,
                SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullListAsEmpty);
    }
}
