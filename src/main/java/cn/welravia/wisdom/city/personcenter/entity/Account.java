/*
 * Holds one account's mobile, password, imsi and user name in a nested AccountData. AccountData is
 * an inner, non-static class, so it can only be created through an Account instance, as
 * account.new AccountData().
 */
package cn.welravia.wisdom.city.personcenter.entity;

/**
 * 登录账号
 */
public class Account {

	private AccountData data;

	public void setData(AccountData data) {
		this.data = data;
	}

	/**
	 * 账号资料：手机号码、密码、imsi、昵称
	 */
	public class AccountData {

		private String mobile;

		private String password;

		private String imsi;

		private String userName;

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setImsi(String imsi) {
			this.imsi = imsi;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
