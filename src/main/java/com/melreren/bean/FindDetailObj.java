/*
 * Describes one house as returned by its detail request: price and deposit, an HTML description,
 * the keeper, images, blocked dates, a review summary, and lists of zones, facilities, rules and
 * services. save stores the raw reply text under a key built from the house id, and get parses it
 * back, so several houses can be cached side by side. Each get builds fresh objects from the
 * stored text, and changes made to one copy are not written back.
 */
package com.melreren.bean;

import com.google.gson.Gson;
import com.melreren.app.MyApplication;
import com.melreren.util.SPUtil;

import java.util.List;

/**
 * 房源详情；price/pledge 为分，isFavorite 0 未收藏 / 1 已收藏，description 为 HTML。原始 JSON 按房源 id 缓存在 SP 中。
 */
public class FindDetailObj extends BaseObj {
    /**
     * The key is this prefix plus the id: house 42 is stored under "house_detail_42". Saving the
     * same id again replaces that entry and leaves other ids untouched.
     */
    private static final String SP_KEY_PREFIX = "house_detail_";

    private int id;
    private String title;
    /**
     * In fen, so 29900 shows as 299.00 yuan; pledge uses the same unit.
     */
    private int price;
    private int pledge;
    private int dwell;
    private String description;
    private int isFavorite;
    /**
     * The keeper's profile. This is a different UserBean from the reviewer's, which is nested
     * under CommentBean.
     */
    private UserBean user;
    private List<GalleryBean> gallery;
    private List<InconvenientBean> inconvenient;
    private CommentBean comment;
    /**
     * Zones and facilities here are ArticleBean entries (icon and name), not ConfigHouseObj's
     * id/isMust/check beans, so they carry no selection state.
     */
    private List<ArticleBean> zone;
    private List<ArticleBean> facility;
    /**
     * Rules arrive as entries holding only a name.
     */
    private List<RuleBean> rule;
    private List<KeeperBean> service;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPledge() {
        return pledge;
    }

    public void setPledge(int pledge) {
        this.pledge = pledge;
    }

    public int getDwell() {
        return dwell;
    }

    public void setDwell(int dwell) {
        this.dwell = dwell;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<GalleryBean> getGallery() {
        return gallery;
    }

    public void setGallery(List<GalleryBean> gallery) {
        this.gallery = gallery;
    }

    public List<InconvenientBean> getInconvenient() {
        return inconvenient;
    }

    public void setInconvenient(List<InconvenientBean> inconvenient) {
        this.inconvenient = inconvenient;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public List<ArticleBean> getZone() {
        return zone;
    }

    public void setZone(List<ArticleBean> zone) {
        this.zone = zone;
    }

    public List<ArticleBean> getFacility() {
        return facility;
    }

    public void setFacility(List<ArticleBean> facility) {
        this.facility = facility;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    public void setRule(List<RuleBean> rule) {
        this.rule = rule;
    }

    public List<KeeperBean> getService() {
        return service;
    }

    public void setService(List<KeeperBean> service) {
        this.service = service;
    }

    /**
     * 缓存某房源详情的原始 JSON，供预订流程后续页面按 id 读取。
     */
    public static void save(String json, String id) {
        // The id is a string, and exactly the same string must be passed to get; "42" and "042"
        // name different entries.
        SPUtil.getSPUtil(MyApplication.getInstance()).putString(SP_KEY_PREFIX + id, json);
    }

    /**
     * 按房源 id 读取缓存的详情；未缓存时返回 null。
     */
    public static FindDetailObj get(String id) {
        String json = SPUtil.getSPUtil(MyApplication.getInstance()).getString(SP_KEY_PREFIX + id, null);
        // Malformed stored text makes Gson throw a JsonSyntaxException here instead of returning
        // null.
        return new Gson().fromJson(json, FindDetailObj.class);
    }

    /**
     * 房源的管家。
     */
    public static class UserBean {
        private int id;
        private String nickname;
        private String position;
        private String interest;
        private String avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * 房源图片。
     */
    public static class GalleryBean {
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * 不可租日期。
     */
    public static class InconvenientBean {
        /**
         * One blocked date per entry, kept as the server's string.
         */
        private String notAt;

        public String getNotAt() {
            return notAt;
        }

        public void setNotAt(String notAt) {
            this.notAt = notAt;
        }
    }

    /**
     * 评价摘要：total 总数，collections 最近几条。
     */
    public static class CommentBean {
        /**
         * Counts all reviews of the house, while collections holds only a few, so this is the
         * number to show as the review count.
         */
        private int total;
        private List<CollectionsBean> collections;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<CollectionsBean> getCollections() {
            return collections;
        }

        public void setCollections(List<CollectionsBean> collections) {
            this.collections = collections;
        }

        /**
         * 一条评价；score 0-10（星数×2）。
         */
        public static class CollectionsBean {
            /**
             * Refers to the UserBean nested in CollectionsBean, which hides the outer keeper
             * UserBean, so a reviewer carries only an avatar and a nickname.
             */
            private UserBean user;
            private String createdAt;
            private String content;
            /**
             * On the same 0-10 scale as CommentObj: 8 is four stars.
             */
            private int score;

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            /**
             * 评价人。
             */
            public static class UserBean {
                private String avatar;
                private String nickname;

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }
        }
    }

    /**
     * 区域或设施：icon 为图标地址。
     */
    public static class ArticleBean {
        /**
         * An image address to load, shown with name as its label.
         */
        private String icon;
        private String name;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 房屋守则。
     */
    public static class RuleBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
