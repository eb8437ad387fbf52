package com.valnonor.sdk.domain;

/**
 * 登录回调接口，RegisterView.setLoginListener 保存它
 */
public interface LoginInface {
}
