/*
 * Response for the personal centre: an unread flag, plus a DataBean with phone, avatar URL,
 * balance, real-name flag and pledge. Strings are stored as received, and data is null until
 * setData is called.
 */
package com.pelmetro.uuapp.bean;

/**
 * 个人中心返回参数
 */

public class GetUserInfoResBean extends ResBean{


	/**
	 * Has only the getter is_unread() and no setter, so it stays false unless the field is written
	 * directly.
	 */
	private boolean is_unread;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public boolean is_unread() {
		return is_unread;
	}

	public void setData(DataBean data) {
		this.data = data;
	}



	public static class DataBean {

        private String phone;   // 电话号
		private String headerurl;  //用户头像
        private String balance;   // 用户余额
        /**
         * A primitive boolean, so it reads false when the value was never set.
         */
        private boolean is_name; // 是否实名
		private String pledge;  //押金

		public String getPledge() {
			return pledge;
		}

		public void setPledge(String pledge) {
			this.pledge = pledge;
		}

		public String getHeaderurl() {
			return headerurl;
		}

		public void setHeaderurl(String headerurl) {
			this.headerurl = headerurl;
		}


        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isIs_name() {
            return is_name;
        }

        public void setIs_name(boolean is_name) {
            this.is_name = is_name;
        }
    }
}
