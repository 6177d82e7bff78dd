package cn.welravia.wisdom.city.personcenter.bo;

/**
 * 登录业务（登录请求由 CommonNewTask 与 GeyeUserLogin 发出）
 */
public class LoginBo {

}
