// Part of the stand-in for the game box server (not the real server): see README.md, "Stand-ins".
package com.valletor.gamebox.server;

import com.valletor.gamebox.server.GameBoxServer.Part;
import com.valletor.gamebox.server.GameBoxServer.Req;
import com.valletor.gamebox.server.Store.Comment;
import com.valletor.gamebox.server.Store.Post;
import com.valletor.gamebox.server.Store.Topic;
import com.valletor.gamebox.server.Store.User;
import com.valletor.gamebox.server.Store.Video;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.valletor.gamebox.server.GameBoxServer.on;
import static com.valletor.gamebox.server.Store.PAGE;
import static com.valletor.gamebox.server.Store.m;

/** Community posts, likes, follows, reports and shares; topics and their comments; videos. */
class SocialApi {

    static void install() {
        Store s = Store.S;
        on("shequ/topiclists", r -> m("c", topics(s.d.topics)));
        on("shequ/lists", r -> {
            String topic = r.p("topic_id");
            List<Post> list = Store.newest(Store.where(s.d.posts, p -> "0".equals(p.pid)
                    && (topic.isEmpty() || "0".equals(topic) || topic.equals(p.topic))), p -> p.time);
            if ("2".equals(r.p("type"))) list.sort(Comparator.comparingInt((Post p) -> -p.likes.size()));
            return posts(r, list);
        });
        on("shequ/listscomments", r -> posts(r, Store.where(s.d.posts, p -> p.pid.equals(r.p("pid")))));
        on("Userexpand/mycomments", r -> {
            User w = s.byName(r.p("username"));
            if (w == null) return m("b", "用户不存在");
            List<Post> list = Store.newest(Store.where(s.d.posts, p -> "0".equals(p.pid) && p.uid.equals(w.id)), p -> p.time);
            return posts(r, list);
        });
        on("shequ/commentsinfo", r -> {
            Post p = s.post(r.p("pid"));
            return p == null ? m("a", "0", "b", "帖子不存在") : m("a", "1", "b", "ok", "c", post(p, r.p("uid")));
        });
        on("shequ/commit", r -> {
            User u = s.user(r.p("uid"));
            String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
            if (u == null) return m("a", "0", "b", "请先登录");
            if (r.p("content").isEmpty() && r.p("images").isEmpty()) return m("a", "0", "b", "内容不能为空");
            if (!"0".equals(pid) && s.post(pid) == null) return m("a", "0", "b", "帖子不存在");
            Post p = new Post();
            p.id = s.id();
            p.uid = u.id;
            p.pid = pid;
            p.topic = "0".equals(pid) ? r.p("topic_id") : s.post(pid).topic;
            p.content = r.p("content");
            p.images = r.p("images");
            p.time = Store.now();
            s.d.posts.add(p);
            return m("a", "1", "b", "0".equals(pid) ? "发布成功" : "评论成功");
        });
        on("shequ/collect", r -> {
            Post p = s.post(r.p("pid"));
            if (s.user(r.p("uid")) == null) return m("a", "0", "b", "请先登录");
            if (p == null) return m("a", "0", "b", "帖子不存在");
            if ("1".equals(r.p("type"))) {
                return p.likes.add(r.p("uid")) ? m("a", "1", "b", "点赞成功") : m("a", "0", "b", "已经赞过了");
            }
            return p.likes.remove(r.p("uid")) ? m("a", "1", "b", "已取消点赞") : m("a", "0", "b", "还没有点赞");
        });
        on("shequ/del", r -> {
            Post p = s.post(r.p("pid"));
            if (p == null) return m("a", "0", "b", "帖子不存在");
            if (!p.uid.equals(r.p("uid"))) return m("a", "0", "b", "只能删除自己的帖子");
            remove(p);
            return m("a", "1", "b", "删除成功");
        });
        on("Userexpand/report", r -> {
            if (s.user(r.p("uid")) == null) return m("a", "0", "b", "请先登录");
            if (s.post(r.p("pid")) == null) return m("a", "0", "b", "帖子不存在");
            for (Map<String, String> rep : s.reports) {
                if (rep.get("uid").equals(r.p("uid")) && rep.get("pid").equals(r.p("pid"))) return m("a", "0", "b", "您已举报过该帖子");
            }
            s.reports.add(Map.of("uid", r.p("uid"), "pid", r.p("pid"), "time", Store.now()));
            return m("a", "1", "b", "举报成功，我们会尽快处理");
        });
        on("Userexpand//makeshareurlcomments", r -> {
            Post p = s.post(r.p("pid"));
            if (p == null) return m("b", "帖子不存在");
            p.shares++;
            String pic = p.images.isEmpty() ? Store.pic("share") : p.images.split(",")[0];
            return m("c", m("title", Store.shown(s.user(p.uid)) + "的帖子",
                    "description", p.content.length() > 40 ? p.content.substring(0, 40) : p.content,
                    "url", Store.base + "page/post/" + p.id, "pic", pic));
        });
        on("Userexpand/uploadtransaction", r -> {
            if (s.user(r.p("uid")) == null) return m("a", "0", "b", "请先登录");
            List<String> urls = new ArrayList<>();
            for (List<Part> parts : r.files.values()) for (Part part : parts) urls.add(GameBoxServer.keep(part));
            return urls.isEmpty() ? m("a", "0", "b", "请选择图片") : m("a", "1", "b", "上传成功", "c", String.join(",", urls));
        });
        on("Userexpand/my", r -> {
            User w = s.byName(r.p("username"));
            if (w == null) return m("b", "用户不存在");
            User viewer = s.user(r.p("uid"));
            int good = 0;
            for (Post p : s.d.posts) if (p.uid.equals(w.id)) good += p.likes.size();
            return m("c", m("collect", String.valueOf(w.follows.size()), "fans", String.valueOf(fans(w).size()),
                    "getgood", String.valueOf(good), "iscollect", viewer != null && viewer.follows.contains(w.id) ? "1" : "0",
                    "uinfo", m("nicename", Store.shown(w), "login2", w.username, "avatar", s.avatar(w))));
        });
        on("Userexpand/attention", r -> {
            User u = s.user(r.p("uid"));
            User w = s.user(r.p("touid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (w == null) return m("a", "0", "b", "用户不存在");
            if (u == w) return m("a", "0", "b", "不能关注自己");
            if ("1".equals(r.p("type"))) return u.follows.add(w.id) ? m("a", "1", "b", "关注成功") : m("a", "0", "b", "已关注");
            return u.follows.remove(w.id) ? m("a", "1", "b", "已取消关注") : m("a", "0", "b", "还没有关注");
        });
        on("Userexpand/fans", r -> people(r, true));
        on("Userexpand/collect", r -> people(r, false));
        on("Topic/indexInfo", r -> {
            if (s.d.topics.isEmpty()) return m("a", "0", "b", "暂无话题");
            Topic t = s.d.topics.get(s.d.topics.size() - 1);
            for (Topic x : s.d.topics) if (x.id.equals(r.p("topic_id"))) t = x;
            return m("a", "1", "b", "ok", "c", m("id", t.id, "title", t.title, "content", t.content));
        });
        on("topic/indexList", r -> {
            List<Topic> past = new ArrayList<>(s.d.topics.subList(0, Math.max(0, s.d.topics.size() - 1)));
            java.util.Collections.reverse(past);
            return m("posts", topics(past));
        });
        on("topic/listscomments", r -> {
            String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
            List<Comment> list = Store.newest(Store.where(s.d.comments, c -> c.topic.equals(r.p("topic_id")) && c.pid.equals(pid)), c -> c.time);
            return m("a", "1", "c", GameApi.commentPage(list, r.i("page", 1), 0));
        });
        on("Topic/addcooonets", r -> {
            User u = s.user(r.p("uid"));
            String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
            if (u == null) return m("a", "0", "b", "请先登录");
            if (Store.where(s.d.topics, t -> t.id.equals(r.p("topic_id"))).isEmpty()) return m("a", "0", "b", "话题不存在");
            if (r.p("content").length() < 5) return m("a", "0", "b", "评论字数不少于5个字");
            Comment c = new Comment();
            c.id = s.id();
            c.topic = r.p("topic_id");
            c.pid = pid;
            c.uid = u.id;
            c.content = r.p("content");
            c.time = Store.now();
            s.d.comments.add(c);
            return m("a", "1", "b", "评论成功", "c", c.id);
        });
        on("video/index", r -> videos(r, s.d.videos));
        on("video/my_foot", r -> videos(r, Store.where(s.d.videos, v -> v.likes.contains(r.p("uid")))));
        on("video/good", r -> {
            User u = s.user(r.p("uid"));
            List<Video> v = Store.where(s.d.videos, x -> x.id.equals(r.p("vid")));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (v.isEmpty()) return m("a", "0", "b", "视频不存在");
            if (!v.get(0).likes.add(u.id)) return m("a", "0", "b", "已经赞过了");
            return m("a", "1", "b", "点赞成功", "c", String.valueOf(v.get(0).likes.size()));
        });
    }

    static List<Object> topics(List<Topic> list) {
        List<Object> c = new ArrayList<>();
        for (Topic t : list) c.add(m("id", t.id, "title", t.title));
        return c;
    }

    static Map<String, Object> post(Post p, String viewer) {
        User w = Store.S.user(p.uid);
        return m("id", p.id, "full_name", w.username, "user_nicename", Store.shown(w), "avatar", Store.S.avatar(w),
                "content", p.content, "createtime", p.time, "good", String.valueOf(p.likes.size()),
                "is_good", p.likes.contains(viewer) ? "1" : "0", "images", p.images, "uid", w.id);
    }

    static Map<String, Object> posts(Req r, List<Post> list) {
        int page = r.i("page", 1);
        List<Object> lists = new ArrayList<>();
        for (Post p : Store.page(list, page, PAGE)) lists.add(post(p, r.p("uid")));
        return m("b", "ok", "c", m("nowpage", page, "totalpage", Store.pages(list.size(), PAGE), "lists", lists));
    }

    static void remove(Post p) {
        Store.S.d.posts.remove(p);
        for (Post reply : Store.where(Store.S.d.posts, x -> x.pid.equals(p.id))) remove(reply);
    }

    static List<User> fans(User w) {
        return Store.where(Store.S.d.users, u -> u.follows.contains(w.id));
    }

    /** The user's fans, or the users they follow; iscollect: the user follows them back. */
    static Object people(Req r, boolean fans) {
        User u = Store.S.user(r.p("uid"));
        if (u == null) return m("a", "0", "b", "请先登录");
        List<User> list = fans ? fans(u) : Store.where(Store.S.d.users, w -> u.follows.contains(w.id));
        int page = r.i("page", 1);
        List<Object> lists = new ArrayList<>();
        for (User w : Store.page(list, page, PAGE)) {
            lists.add(m("uid", w.id, "username", w.username, "nicename", Store.shown(w), "avatar", Store.S.avatar(w),
                    "iscollect", u.follows.contains(w.id) ? "1" : "0"));
        }
        return m("a", "1", "b", "ok", "c", m("nowpage", page, "totalpage", Store.pages(list.size(), PAGE), "lists", lists));
    }

    static Object videos(Req r, List<Video> list) {
        Store s = Store.S;
        int page = r.i("page", 1);
        List<Object> lists = new ArrayList<>();
        for (Video v : Store.page(list, page, PAGE)) {
            Store.Game g = s.game(v.gid);
            List<Comment> said = Store.where(s.d.comments, c -> c.gid.equals(v.gid) && "0".equals(c.pid));
            List<String> words = new ArrayList<>();
            for (Comment c : said) words.add(c.content);
            lists.add(m("id", v.id, "gid", g.id, "gamename", g.name, "gametype", g.typeword, "gameicon", Store.pic("g" + g.id),
                    "excerpt", v.excerpt, "share", String.valueOf(v.share), "commentsnum", String.valueOf(said.size()),
                    "good", String.valueOf(v.likes.size()), "is_good", v.likes.contains(r.p("uid")) ? "1" : "0",
                    "fuli", g.fuli, "comments", words));
        }
        return m("c", m("nowpage", page, "totalpage", Store.pages(list.size(), PAGE), "lists", lists));
    }
}
