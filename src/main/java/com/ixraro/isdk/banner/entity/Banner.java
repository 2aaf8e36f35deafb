/*
 * Plain data holder for one banner: image URL, forced flag, click type, click URL, game-defined
 * JSON text and id, filled either by the full constructor or by setters. BannerDialog reads type
 * to choose the click action (2 opens clickUrl, 3 passes gameJson to the game's callback),
 * isForced to hide the do-not-show-again checkbox, and id for click logging.
 */
package com.ixraro.isdk.banner.entity;

public class Banner {
	
	
	public Banner( String url, boolean isForced, int type,
			String clickUrl, String gameJson, int id) {
		super();
		this.url = url;
		this.isForced = isForced;
		this.type = type;
		this.clickUrl = clickUrl;
		this.gameJson = gameJson;
		this.id = id;
	}
	public Banner() {
		super();
	}
	//		图片的url
		private String url;
//		是否强制显示
		private boolean isForced;
//		图片点击类型
		private int type;
//		点击后要调整的url
		private String clickUrl;
//		点击后游戏自定义的信息
		private String gameJson;
//		图片的id
		private int id;
		
		public void setUrl(String url) {
			this.url = url;
		}
		public void setIsForced(boolean isForced) {
			this.isForced = isForced;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setClickUrl(String clickUrl) {
			this.clickUrl = clickUrl;
		}
		public void setGameJson(String gameJson) {
			this.gameJson = gameJson;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getUrl() {
			return url;
		}
		public boolean getIsForced() {
			return isForced;
		}
		public int getType() {
			return type;
		}
		public String getClickUrl() {
			return clickUrl;
		}
		public String getGameJson() {
			return gameJson;
		}
		public int getId() {
			return id;
		}
		
		/**
		 * Builds one-line debug text of all six fields in declaration order, with url labelled
		 * ImageUrl.
		 */
		public String toString(){
			return "{ImageUrl: " + url + "" +
					", isForced:"+ isForced+"" +
							", type: "+ type+"" + 
							", clickUrl: "+clickUrl+"" + 
							", gameJson: "+gameJson+"" + 
							",id: "+id;
		}
}
