package com.sy277.sdk.encrypt;

public class RSAEncrypt {
    /**
     * 用户中心 access_token 的 RSA 公钥（Base64 的 X.509 编码，为本项目生成）
     */
    public static final String pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx5ea7revf8Fc1Cpnzb9fqiTH159tLmNslaNBbCblncQEgUCot1DQsh0svjti/1Z5mSOMFdvkeTLtL0PLmB9NRHkL6XCyS3fsbNN4GhhKuwncq+ZxczOKH/TeIx+6KinmqoEzI4SIaU7QoJgN24cNaOTWeXs15UcCnXyYnvBa4BQIDAQAB";
}
