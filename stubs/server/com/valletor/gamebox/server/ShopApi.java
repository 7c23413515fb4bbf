// Part of the stand-in for the game box server (not the real server): see README.md, "Stand-ins".
package com.valletor.gamebox.server;

import com.valletor.gamebox.server.GameBoxServer.Req;
import com.valletor.gamebox.server.Store.Alt;
import com.valletor.gamebox.server.Store.Deal;
import com.valletor.gamebox.server.Store.Goods;
import com.valletor.gamebox.server.Store.Pay;
import com.valletor.gamebox.server.Store.Rebate;
import com.valletor.gamebox.server.Store.Task;
import com.valletor.gamebox.server.Store.Trial;
import com.valletor.gamebox.server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.valletor.gamebox.server.GameBoxServer.on;
import static com.valletor.gamebox.server.Store.PAGE;
import static com.valletor.gamebox.server.Store.m;

/** Tasks and trial tasks, sign-in, the points mall and coins, rebates, trades and recycling, invites. */
class ShopApi {

    static final int SIGN_POINTS = 10, COINS_PER_VOUCHER = 10;

    static void install() {
        Store s = Store.S;
        String[][] kinds = {{"Task/daily", "1"}, {"Task/Junior", "2"}, {"Task/medal", "3"}};
        for (String[] kind : kinds) {
            on(kind[0], r -> {
                User u = s.user(r.p("uid"));
                if (u == null) return m("a", "0", "b", "请先登录");
                List<Object> c = new ArrayList<>();
                for (Task t : Store.where(s.d.tasks, t -> t.kind.equals(kind[1]))) {
                    c.add(m("id", t.id, "tid", t.tid, "title", t.title, "excerpt", t.excerpt + "（奖励" + t.points + "积分）",
                            "gameid", t.gameid, "finished", u.claimed.contains(key(t)) ? "1" : done(u, t) ? "0" : "-1"));
                }
                return m("a", "1", "c", c);
            });
        }
        on("Task/achieve", r -> {
            User u = s.user(r.p("uid"));
            List<Task> t = Store.where(s.d.tasks, x -> x.id.equals(r.p("id")));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (t.isEmpty()) return m("a", "0", "b", "任务不存在");
            if (u.claimed.contains(key(t.get(0)))) return m("a", "0", "b", "请不要重复领取任务奖励");
            if (!done(u, t.get(0))) return m("a", "0", "b", "任务还没有完成");
            u.claimed.add(key(t.get(0)));
            s.credit(u, t.get(0).points, "完成任务：" + t.get(0).title);
            return m("a", "1", "b", "领取成功，获得" + t.get(0).points + "积分", "c", String.valueOf(u.score));
        });
        on("Task/Trial", r -> {
            User u = s.user(r.p("uid"));
            int page = r.i("page", 1);
            List<Object> lists = new ArrayList<>();
            for (Trial t : Store.page(s.d.trials, page, PAGE)) {
                lists.add(m("id", t.id, "task_id", t.task, "gid", t.gid, "title", t.title, "excerpt", t.excerpt,
                        "pic", Store.pic("g" + t.gid), "reward", t.reward + "积分",
                        "state", u == null ? "-1" : u.trials.getOrDefault(t.id, "-1")));
            }
            return m("c", m("now_page", page, "total_page", Store.pages(s.d.trials.size(), PAGE), "lists", lists));
        });
        on("Task/getTrial", r -> {
            User u = s.user(r.p("uid"));
            Trial t = trial(r.p("try_id"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (t == null) return m("a", "0", "b", "任务不存在");
            if (u.trials.containsKey(t.id)) return m("a", "0", "b", "您已领取该任务");
            u.trials.put(t.id, "0");
            return m("a", "1", "b", "领取成功，试玩游戏后即可领取奖励");
        });
        on("Task/achieveTrial", r -> {
            User u = s.user(r.p("uid"));
            Trial t = trial(r.p("try_id"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (t == null) return m("a", "0", "b", "任务不存在");
            String state = u.trials.getOrDefault(t.id, "-1");
            if ("-1".equals(state)) return m("a", "0", "b", "请先领取任务");
            if ("1".equals(state)) return m("a", "0", "b", "请不要重复领取任务奖励");
            if (!u.played.contains(t.gid)) return m("a", "0", "b", "请先试玩游戏");
            u.trials.put(t.id, "1");
            s.credit(u, t.reward, "试玩任务：" + t.title);
            return m("a", "1", "b", "领取成功，获得" + t.reward + "积分");
        });
        on("Shop/index", r -> m("c", goods(s.d.goods)));
        on("Shop/listgift", r -> m("c", goods(Store.where(s.d.goods, g -> r.p("type").isEmpty() || g.type.equals(r.p("type"))))));
        on("Shop/gift", r -> {
            Goods g = goods(r.p("id"));
            if (g == null) return m("a", "0", "b", "商品不存在");
            return m("a", "1", "c", List.of(m("image", Store.pic("goods" + g.gid), "name", g.name, "quantity", String.valueOf(g.quantity),
                    "price", String.valueOf(g.price), "details", g.details)));
        });
        on("Shop/dogift", r -> {
            User u = s.user(r.p("uid"));
            Goods g = goods(r.p("gid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (g == null) return m("a", "0", "b", "商品不存在");
            if (g.quantity <= 0) return m("a", "0", "b", "商品已兑完");
            if (u.score < g.price) return m("a", "0", "b", "积分不足，还差" + (g.price - u.score) + "积分");
            g.quantity--;
            s.credit(u, -g.price, "兑换商品：" + g.name);
            return m("a", "1", "b", "兑换成功", "c", String.valueOf(u.score));
        });
        on("Shop/score", r -> {
            User u = s.user(r.p("uid"));
            return m("c", u == null ? new ArrayList<>() : Store.page(u.log, r.i("page", 1), PAGE));
        });
        on("Shop/checkjf", r -> score(s.user(r.p("uid"))));
        on("GoldCoin/getcoin", r -> score(s.user(r.p("uid"))));
        on("Shop/signin", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (!u.signed.add(Store.today())) return m("a", "0", "b", "今日已签到");
            s.credit(u, SIGN_POINTS, "每日签到");
            return m("a", "1", "b", "签到成功，获得" + SIGN_POINTS + "积分", "c", String.valueOf(u.score));
        });
        on("GoldCoin/exchangedjq", r -> {
            User u = s.user(r.p("uid"));
            int djq = r.i("djq", 0);
            if (u == null) return m("a", "0", "b", "请先登录");
            if (!"1".equals(r.p("type")) || djq <= 0) return m("a", "0", "b", "请输入正确的代金券数量");
            if (u.score < djq * COINS_PER_VOUCHER) return m("a", "0", "b", "金币不足，需要" + djq * COINS_PER_VOUCHER + "金币");
            s.credit(u, -djq * COINS_PER_VOUCHER, "兑换代金券：" + djq + "元");
            u.vouchers.add(0, m("gamename", "全部游戏", "money", String.valueOf(djq), "end_time", LocalDate.now().plusDays(30).toString()));
            return m("a", "1", "b", "兑换成功", "c", String.valueOf(u.score));
        });
        on("gm/checkFanli", r -> {
            User u = s.user(r.p("uid"));
            List<Object> c = new ArrayList<>();
            if (u != null) {
                recharges(u).forEach((k, amount) -> {
                    String[] gd = k.split("@");
                    if (open(u, gd[0], gd[1]) == null) {
                        Store.Game g = s.game(gd[0]);
                        c.add(m("gid", g.id, "gamename", g.name, "date", gd[1], "user_amount", fmt(amount), "addition", g.fanli));
                    }
                });
            }
            return m("c", c);
        });
        on("gm/applyFanli", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (r.p("server").isEmpty() || r.p("role").isEmpty() || r.p("role_id").isEmpty()) return m("a", "0", "b", "请填写区服、角色名和角色ID");
            Double amount = recharges(u).get(r.p("gid") + "@" + r.p("date"));
            if (amount == null) return m("a", "0", "b", "未找到该日的充值记录");
            if (open(u, r.p("gid"), r.p("date")) != null) return m("a", "0", "b", "该笔充值已申请过返利");
            s.d.rebates.removeIf(x -> x.uid.equals(u.id) && x.gid.equals(r.p("gid")) && x.date.equals(r.p("date")));
            Rebate b = new Rebate();
            b.uid = u.id;
            b.gid = r.p("gid");
            b.gamename = s.game(b.gid).name;
            b.date = r.p("date");
            b.money = fmt(amount);
            b.addition = s.game(b.gid).fanli;
            b.ext_pt = r.p("ext_pt");
            b.server = r.p("server");
            b.role = r.p("role");
            b.role_id = r.p("role_id");
            b.remark = r.p("remark");
            b.time = Store.now();
            b.state = "0";
            s.d.rebates.add(0, b);
            return m("a", "1", "b", "提交成功，请等待审核");
        });
        on("gm/listFanli", r -> {
            List<Object> c = new ArrayList<>();
            for (Rebate b : s.d.rebates) {
                if (b.uid.equals(r.p("uid"))) {
                    c.add(m("gid", b.gid, "gamename", b.gamename, "time", b.date, "money", b.money, "addition", b.addition,
                            "ext_pt", b.ext_pt, "state", b.state));
                }
            }
            return c.isEmpty() ? m("a", "-1", "b", "暂无记录") : m("a", "1", "c", c);
        });
        on("Update/fanliCollection", r -> {
            List<Object> c = new ArrayList<>();
            for (Rebate b : s.d.rebates) {
                if ("1".equals(b.state)) c.add(m("username", Store.mask(s.user(b.uid).username), "gamename", b.gamename, "money", b.money));
            }
            return m("a", 1, "c", c);
        });
        on("transaction/transactionlists", r -> {
            List<Deal> list = Store.where(s.d.deals, d -> r.p("gamename").isEmpty() || d.gamename.contains(r.p("gamename")));
            int page = r.i("page", 1);
            List<Object> lists = new ArrayList<>();
            for (Deal d : Store.page(list, page, PAGE)) {
                lists.add(m("gamename", d.gamename, "title", d.title, "server", d.server, "prices", d.prices,
                        "describe", d.describe, "pic", Store.pic("g" + d.gid)));
            }
            return m("c", m("now_page", page, "total_page", Store.pages(list.size(), PAGE), "lists", lists));
        });
        on("OfficialTrans/gamelists", r -> {
            User u = s.user(r.p("uid"));
            List<Object> c = new ArrayList<>();
            if (u != null) {
                for (Alt a : u.xiaohao) {
                    if (!a.recycled) c.add(m("gid", a.gid, "gamename", s.game(a.gid).name, "xiaohao_id", a.id, "xiaohao_name", a.name, "ptb", a.ptb));
                }
            }
            return m("c", c);
        });
        on("OfficialTrans/submit", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            Alt alt = null;
            for (Alt a : u.xiaohao) if (a.id.equals(r.p("xiaohao_id")) && !a.recycled) alt = a;
            if (alt == null) return m("a", "0", "b", "小号不存在或已提交回收");
            if (!r.p("prices").matches("\\d+(\\.\\d+)?")) return m("a", "0", "b", "价格格式不正确");
            if (u.phone.isEmpty()) return m("a", "0", "b", "请先绑定手机号");
            if (!s.checkCode(u.phone, r.p("yzm"))) return m("a", "0", "b", "验证码错误");
            alt.recycled = true;
            Map<String, String> rec = new LinkedHashMap<>();
            for (String k : new String[]{"uid", "gid", "xiaohao_id", "prices", "server", "describe", "secondary_code"}) rec.put(k, r.p(k));
            rec.put("state", "0");
            s.recycles.add(rec);
            return m("a", "1", "b", "提交成功，请等待审核");
        });
        on("Invited/getlist", r -> {
            List<Object> c = new ArrayList<>();
            for (User w : s.d.users) if (!r.p("uid").isEmpty() && w.inviter.equals(r.p("uid"))) c.add(m("username", Store.mask(w.username), "time", w.regtime));
            return m("c", c);
        });
    }

    /** Daily tasks are claimed once a day, the others once. */
    static String key(Task t) {
        return "1".equals(t.kind) ? t.id + "@" + Store.today() : t.id;
    }

    /** Whether the user has done what a task asks, from the stored state. */
    static boolean done(User u, Task t) {
        Store s = Store.S;
        String day = "1".equals(t.kind) ? Store.today() : "";
        switch (t.tid) {
            case "15":
                return !u.phone.isEmpty();
            case "16":
                return u.signed.contains(Store.today());
            case "17":
                return !u.realname.isEmpty();
            case "18":
                return !u.nickname.isEmpty();
            case "19":
                return !Store.where(s.d.comments, c -> c.uid.equals(u.id) && c.time.startsWith(day)).isEmpty();
            case "20":
                return !Store.where(s.d.posts, p -> p.uid.equals(u.id) && p.time.startsWith(day)).isEmpty();
            case "21":
                return u.played.contains(t.gameid);
            case "22":
                return !Store.where(s.d.users, w -> w.inviter.equals(u.id)).isEmpty();
            case "23":
                return !u.booked.isEmpty();
            default:
                return false;
        }
    }

    static Trial trial(String id) {
        for (Trial t : Store.S.d.trials) if (t.id.equals(id)) return t;
        return null;
    }

    static Goods goods(String gid) {
        for (Goods g : Store.S.d.goods) if (g.gid.equals(gid)) return g;
        return null;
    }

    static List<Object> goods(List<Goods> list) {
        List<Object> c = new ArrayList<>();
        for (Goods g : list) {
            c.add(m("gid", g.gid, "name", g.name, "image", Store.pic("goods" + g.gid), "price", String.valueOf(g.price), "quantity", String.valueOf(g.quantity)));
        }
        return c;
    }

    static Object score(User u) {
        return u == null ? m("a", "0", "b", "请先登录") : m("a", "1", "b", "ok", "c", String.valueOf(u.score));
    }

    /** The user's paid game recharges summed per game and day ("gid@yyyy-MM-dd"). */
    static Map<String, Double> recharges(User u) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Pay p : Store.S.d.pays) {
            if (p.uid.equals(u.id) && "game".equals(p.kind) && "paid".equals(p.status)) {
                sums.merge(p.gid + "@" + p.time.substring(0, 10), Double.parseDouble(p.amount), Double::sum);
            }
        }
        return sums;
    }

    /** The user's application for a recharge that is pending or granted (a refused one may be sent again). */
    static Rebate open(User u, String gid, String date) {
        for (Rebate b : Store.S.d.rebates) {
            if (b.uid.equals(u.id) && b.gid.equals(gid) && b.date.equals(date) && !"-1".equals(b.state)) return b;
        }
        return null;
    }

    static String fmt(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
