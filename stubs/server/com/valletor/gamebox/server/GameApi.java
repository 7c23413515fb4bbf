// Part of the stand-in for the game box server (not the real server): see README.md, "Stand-ins".
package com.valletor.gamebox.server;

import com.valletor.gamebox.server.GameBoxServer.Req;
import com.valletor.gamebox.server.Store.Comment;
import com.valletor.gamebox.server.Store.Event;
import com.valletor.gamebox.server.Store.Game;
import com.valletor.gamebox.server.Store.Gift;
import com.valletor.gamebox.server.Store.Srv;
import com.valletor.gamebox.server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.valletor.gamebox.server.GameBoxServer.on;
import static com.valletor.gamebox.server.Store.PAGE;
import static com.valletor.gamebox.server.Store.m;

/** Game lists of each kind, search, details, gifts, servers, booking, downloads and comments / Q&A. */
class GameApi {

    static final Comparator<Srv> ORDER = Comparator.comparingInt((Srv v) -> v.day).thenComparing(v -> v.time);

    static void install() {
        Store s = Store.S;
        for (String h5 : new String[]{"", "h5"}) {
            on("game/" + h5 + "gamestypes", r -> {
                List<Object> c = new ArrayList<>();
                for (Store.Named t : s.d.types) if (t.kind.equals(h5.isEmpty() ? "0" : "2")) c.add(m("id", t.id, "name", t.name));
                return m("a", 1, "b", "ok", "c", c);
            });
            on("game/" + h5 + "allTypeGame", r -> {
                List<Game> list = Store.where(released(kind(r, h5)), g -> r.p("type").isEmpty() || r.p("type").equals(g.type));
                if ("1".equals(r.p("pktype"))) list.sort(Comparator.comparingInt((Game g) -> -g.downloads));
                if ("2".equals(r.p("pktype"))) list.sort(Comparator.comparing((Game g) -> g.date).reversed());
                return games(list, r.i("page", 1));
            });
            on("game/" + h5 + "gameSlide", r -> {
                List<Object> c = new ArrayList<>();
                for (Store.Slide sl : s.d.slides) if (sl.kind.equals(kind(r, h5))) c.add(m("gid", sl.gid, "slide_pic", Store.pic("slide" + sl.gid)));
                return c;
            });
            on("game/" + h5 + "day", r -> {
                List<Game> list = released(kind(r, h5));
                return recommend(list.isEmpty() ? list : List.of(list.get(LocalDate.now().getDayOfYear() % list.size())));
            });
            on("game/" + h5 + "index", r -> recommend(Store.page(Store.where(released(kind(r, h5)), g -> g.rec), r.i("page", 1), PAGE)));
            on("game/" + h5 + "week", r -> recommend(Store.where(released(kind(r, h5)), g -> g.week)));
            on("game/" + h5 + "homegamelists", r -> {
                List<Game> list = released(kind(r, h5));
                list.sort(Comparator.comparing((Game g) -> g.date).reversed());
                return games(list, r.i("page", 1));
            });
            on("game/" + h5 + "gamepk", r -> {
                List<Game> list = released(kind(r, h5));
                list.sort(Comparator.comparingInt((Game g) -> -g.downloads));
                int page = r.i("page", 1);
                List<Object> lists = new ArrayList<>();
                for (Game g : Store.page(list, page, PAGE)) lists.add(m("id", g.id, "gid", g.id, "gamename", g.name, "pic1", Store.pic("g" + g.id), "excerpt", g.excerpt));
                return m("now_page", page, "total_page", Store.pages(list.size(), PAGE), "lists", lists);
            });
            on("game/" + h5 + "gameDetails", GameApi::details);
            on("game/" + h5 + "getInfomation", r -> events(r.p("gid")));
            on("game/" + h5 + "detailserver", r -> {
                List<Srv> list = Store.where(s.d.servers, v -> v.gid.equals(r.p("gid")));
                list.sort(ORDER);
                List<Object> c = new ArrayList<>();
                for (Srv v : list) c.add(m("servername", v.name, "start_time", start(v)));
                return c;
            });
            on("game/" + h5 + "mygame", r -> {
                User u = s.user(r.p("uid"));
                List<Game> list = new ArrayList<>();
                if (u != null) for (String gid : u.played) if (s.game(gid) != null && h5.isEmpty() != "2".equals(s.game(gid).kind)) list.add(0, s.game(gid));
                return games(list, r.i("page", 1));
            });
        }
        on("game/toSearch", r -> {
            String key = r.p("keyword").toLowerCase();
            List<Object> c = new ArrayList<>();
            if (key.isEmpty()) return c;
            for (Game g : s.d.games) {
                if (!"2".equals(r.p("edition")) || "2".equals(g.kind)) {
                    if (g.name.toLowerCase().contains(key) || g.typeword.contains(key)) c.add(item(g));
                }
            }
            return c;
        });
        on("game/getserver", r -> {
            int type = r.i("type", 3);
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            List<Srv> list = Store.where(s.d.servers, v -> type == 3 ? v.day == 0 : type == 2 ? v.day == -1 : v.day <= -2);
            list.sort(type == 4 ? ORDER.reversed() : ORDER);
            for (Srv v : list) {
                Game g = s.game(v.gid);
                groups.computeIfAbsent(start(v), k -> new ArrayList<>())
                        .add(m("gid", g.id, "gamename", g.name, "servername", v.name, "pic1", Store.pic("g" + g.id)));
            }
            List<Object> server = new ArrayList<>();
            groups.forEach((time, games) -> server.add(m("startTime", time, "game", games)));
            return m("server", Store.page(server, r.i("page", 1), PAGE));
        });
        on("game/gamechange", r -> {
            Game self = s.game(r.p("gid"));
            List<Game> others = Store.where(released(self == null ? "0" : self.kind), g -> !g.id.equals(r.p("gid")));
            List<Object> c = new ArrayList<>();
            for (int i = 0; i < Math.min(4, others.size()); i++) {
                Game g = others.get((s.changeTurn * 4 + i) % others.size());
                c.add(m("id", g.id, "gamename", g.name, "pic1", Store.pic("g" + g.id)));
            }
            s.changeTurn++;
            return c;
        });
        on("Information/activitys", r -> events(""));
        on("game/gameGift", r -> {
            List<Object> lists = new ArrayList<>();
            String type = r.p("type").isEmpty() ? "0" : r.p("type");
            for (Gift g : s.d.gifts) {
                if (g.gid.equals(r.p("gid")) && g.type.equals(type)) {
                    lists.add(m("id", g.id, "name", g.name, "card_image", Store.pic("gift" + g.id), "excerpt", g.excerpt,
                            "card_context", g.content, "end_time", g.end, "remain_num", String.valueOf(g.codes.size()),
                            "status", g.given.containsKey(r.p("uid")) ? "1" : "0"));
                }
            }
            return m("a", 1, "c", m("lists", lists));
        });
        on("gift/getCode", r -> {
            User u = s.user(r.p("uid"));
            Gift gift = null;
            for (Gift g : s.d.gifts) if (g.id.equals(r.p("id"))) gift = g;
            if (u == null) return m("a", "0", "b", "请先登录");
            if (gift == null) return m("a", "0", "b", "礼包不存在");
            if (gift.given.containsKey(u.id)) return m("a", "0", "b", "您已领取过该礼包，请到我的礼包查看");
            if (gift.codes.isEmpty()) return m("a", "0", "b", "礼包已领完");
            String code = gift.codes.remove(0);
            gift.given.put(u.id, code);
            return m("a", "1", "b", "领取成功", "c", code);
        });
        on("user/mygift", r -> {
            List<Object> lists = new ArrayList<>();
            for (Gift g : s.d.gifts) {
                String code = g.given.get(r.p("uid"));
                if (code != null) lists.add(0, m("gamename", s.game(g.gid).name, "name", g.name, "code", code, "pic", Store.pic("g" + g.gid)));
            }
            int page = r.i("page", 1);
            return m("a", "1", "b", "ok", "c", m("now_page", page, "total_page", Store.pages(lists.size(), PAGE),
                    "lists", Store.page(lists, page, PAGE)));
        });
        on("one/game", r -> {
            Game g = s.game(r.p("gid"));
            if (g == null) return m("a", "-1", "b", "游戏不存在");
            if ("2".equals(g.kind)) return m("a", "-1", "b", "H5游戏无需下载，请直接开始");
            if ("1".equals(g.book)) return m("a", "-1", "b", "游戏尚未上线，请先预约");
            g.downloads++;
            return m("a", "1", "b", "ok", "c", Store.base + "dl/" + g.apk + ".apk");
        });
        on("booking/yuyuelist", r -> {
            User u = s.user(r.p("uid"));
            List<Game> list = Store.where(s.d.games, g -> "1".equals(g.book));
            int page = r.i("page", 1);
            List<Object> lists = new ArrayList<>();
            for (Game g : Store.page(list, page, PAGE)) {
                lists.add(m("id", g.id, "gamename", g.name, "pic1", Store.pic("g" + g.id), "excerpt", g.excerpt,
                        "box_discount", g.discount, "booking", u != null && u.booked.contains(g.id) ? "1" : "0", "fuli", g.fuli));
            }
            return m("now_page", page, "total_page", Store.pages(list.size(), PAGE), "lists", lists);
        });
        on("booking/booking", r -> {
            User u = s.user(r.p("uid"));
            Game g = s.game(r.p("gid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (g == null || !"1".equals(g.book)) return m("a", "0", "b", "该游戏已上线，无需预约");
            if (!u.booked.add(g.id)) return m("a", "0", "b", "您已预约过该游戏");
            return m("a", "1", "b", "预约成功，上线后将通知您");
        });
        on("Comments/get", r -> comments(r, "0"));
        on("Comments/listscomments", r -> comments(r, r.p("pid").isEmpty() ? "0" : r.p("pid")));
        on("Comments/commit", r -> {
            User u = s.user(r.p("uid"));
            String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
            if (u == null) return m("b", "请先登录");
            if (s.game(r.p("gid")) == null) return m("b", "游戏不存在");
            if (r.p("content").isEmpty()) return m("b", "内容不能为空");
            if (!"0".equals(pid) && Store.where(s.d.comments, c -> c.id.equals(pid)).isEmpty()) return m("b", "评论不存在");
            Comment c = new Comment();
            c.id = s.id();
            c.gid = r.p("gid");
            c.pid = pid;
            c.uid = u.id;
            c.content = r.p("content");
            c.time = Store.now();
            s.d.comments.add(c);
            return m("b", "0".equals(pid) ? "发表成功" : "回复成功");
        });
    }

    static String kind(Req r, String h5) {
        return !h5.isEmpty() ? "2" : r.p("edition").isEmpty() ? "0" : r.p("edition");
    }

    /** The games of a kind that are out (not waiting for bookings), in id order. */
    static List<Game> released(String kind) {
        return Store.where(Store.S.d.games, g -> g.kind.equals(kind) && !"1".equals(g.book));
    }

    static Map<String, Object> item(Game g) {
        return m("id", g.id, "gamename", g.name, "pic1", Store.pic("g" + g.id), "typeword", g.typeword, "excerpt", g.excerpt,
                "box_discount", g.discount, "fuli", g.fuli, "h5", "2".equals(g.kind) ? 1 : 0);
    }

    static Map<String, Object> games(List<Game> list, int page) {
        List<Object> lists = new ArrayList<>();
        for (Game g : Store.page(list, page, PAGE)) lists.add(item(g));
        return m("now_page", page, "total_page", Store.pages(list.size(), PAGE), "lists", lists);
    }

    static List<Object> recommend(List<Game> list) {
        List<Object> c = new ArrayList<>();
        for (Game g : list) {
            c.add(m("id", g.id, "gamename", g.name, "gametype", g.typeword, "gamesize", g.size, "downloadnum", String.valueOf(g.downloads),
                    "pic1", Store.pic("g" + g.id), "pic2", Store.pic("g" + g.id + "w"), "welfare", String.join(" ", g.fuli)));
        }
        return c;
    }

    static String start(Srv v) {
        return LocalDate.now().plusDays(v.day).toString().substring(5) + " " + v.time;
    }

    static Map<String, Object> events(String gid) {
        List<Object> lists = new ArrayList<>();
        for (Event e : Store.S.d.events) {
            if (gid.isEmpty() || gid.equals(e.gid)) lists.add(m("title", e.title, "openurl", Store.base + "page/event/" + e.id));
        }
        return m("lists", lists);
    }

    static Object details(Req r) {
        Store s = Store.S;
        Game g = s.game(r.p("gid"));
        if (g == null) return m("a", "0", "b", "游戏不存在");
        User u = s.user(r.p("uid"));
        if (u != null) u.played.add(g.id);
        List<Comment> top = Store.where(s.d.comments, c -> c.gid.equals(g.id) && "0".equals(c.pid));
        List<Object> photo = new ArrayList<>();
        for (int i = 1; i <= 3; i++) photo.add(m("url", Store.pic("g" + g.id + "s" + i)));
        String play = "2".equals(g.kind) ? Store.base + "page/play/" + g.id : "";
        return m("c", m("id", g.id, "gamename", g.name, "pic1", Store.pic("g" + g.id), "gamenotice", g.notice,
                "weburl", play, "openurl", play, "typeword", g.typeword, "gamesize", g.size, "apkname", g.apk,
                "downloadnum", String.valueOf(g.downloads), "dealnum", Store.where(s.d.deals, d -> d.gid.equals(g.id)).size(),
                "commentsnum", top.size(), "asknum", top.size(),
                "answernum", Store.where(s.d.comments, c -> c.gid.equals(g.id) && !"0".equals(c.pid)).size(),
                "excerpt", g.excerpt, "box_content", g.content, "fanli", g.fanli, "vip", g.vip, "fuli", g.fuli, "photo", photo));
    }

    /** A game's top-level comments (newest first) or the replies under pid (oldest first). */
    static Object comments(Req r, String pid) {
        Store s = Store.S;
        List<Comment> list = Store.where(s.d.comments, c -> c.gid.equals(r.p("gid")) && c.pid.equals(pid));
        if ("0".equals(pid)) list = Store.newest(list, c -> c.time);
        User u = s.user(r.p("uid"));
        return m("a", "1", "c", commentPage(list, r.i("page", 1), u != null && u.played.contains(r.p("gid")) ? 1 : 0));
    }

    static Map<String, Object> commentPage(List<Comment> list, int page, int isgame) {
        Store s = Store.S;
        List<Object> lists = new ArrayList<>();
        for (Comment c : Store.page(list, page, PAGE)) {
            User w = s.user(c.uid);
            lists.add(m("id", c.id, "full_name", w.username, "avatar", s.avatar(w), "content", c.content, "createtime", c.time,
                    "number_reply", Store.where(s.d.comments, x -> x.pid.equals(c.id)).size()));
        }
        return m("isgame", isgame, "now_page", page, "total_page", Store.pages(list.size(), PAGE), "lists", lists);
    }
}
