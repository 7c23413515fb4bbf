// Part of the stand-in for the game box server (not the real server): see README.md, "Stand-ins".
package com.valletor.gamebox.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The stand-in server's in-memory state, seeded from data/*.json, and small JSON/paging helpers. */
public class Store {

    public static class User {
        String id, username, password, nickname = "", avatar = "", phone = "", realname = "", idcard = "";
        String inviter = "", vip = "", regtime = "", jpush = "";
        int ptb, score;
        List<Alt> xiaohao = new ArrayList<>();
        Set<String> played = new LinkedHashSet<>(), booked = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
        Set<String> read = new LinkedHashSet<>(), signed = new LinkedHashSet<>(), claimed = new LinkedHashSet<>();
        Map<String, String> trials = new HashMap<>();
        List<Map<String, Object>> vouchers = new ArrayList<>(), log = new ArrayList<>();
    }

    public static class Alt {
        String id, gid, name, ptb;
        boolean recycled;
    }

    public static class Game {
        String id, kind, type, name, typeword, excerpt, content, discount = "", size, apk, fanli, vip, notice, date, book = "0";
        List<String> fuli = new ArrayList<>();
        int downloads;
        boolean rec, week;
    }

    public static class Named {
        String id, name, kind;
    }

    public static class Slide {
        String gid, kind;
    }

    public static class Gift {
        String id, gid, type, name, excerpt, content, end;
        List<String> codes = new ArrayList<>();
        Map<String, String> given = new LinkedHashMap<>();
    }

    public static class Srv {
        String gid, name, time;
        int day;
    }

    public static class Event {
        String id, gid, title, content;
    }

    public static class Topic {
        String id, title, content;
    }

    public static class Post {
        String id, uid, topic = "", pid = "0", content = "", images = "", time;
        Set<String> likes = new LinkedHashSet<>();
        int shares;
    }

    /** A game comment (gid) or a topic comment (topic); pid "0" is top level. */
    public static class Comment {
        String id, gid = "", topic = "", pid = "0", uid, content, time;
    }

    public static class Video {
        String id, gid, excerpt;
        int share;
        Set<String> likes = new LinkedHashSet<>();
    }

    public static class Msg {
        String id, title, content, time, to = "";
    }

    public static class Task {
        String id, tid, kind, title, excerpt, gameid;
        int points;
    }

    public static class Trial {
        String id, task, gid, title, excerpt;
        int reward;
    }

    public static class Goods {
        String gid, name, type, details;
        int price, quantity;
    }

    public static class Deal {
        String gid, gamename, title, server, prices, describe, uid;
    }

    /** A paid record (seeded: nothing is ever paid here) or an unpaid order (status "unpaid"). */
    public static class Pay {
        String id, uid, time, amount, gamename = "", gid = "", payway, kind, status = "paid";
    }

    public static class Rebate {
        String uid, gid, gamename, date, money, addition = "", ext_pt = "", state, server, role, role_id, remark, time;
    }

    /** The fields of every data file; each file fills some of them. */
    static class Seed {
        List<User> users;
        List<Game> games;
        List<Named> types;
        List<Slide> slides;
        List<Gift> gifts;
        List<Srv> servers;
        List<Event> events;
        List<Topic> topics;
        List<Post> posts;
        List<Comment> comments;
        List<Video> videos;
        List<Msg> messages;
        List<Task> tasks;
        List<Trial> trials;
        List<Goods> goods;
        List<Deal> deals;
        List<Pay> pays;
        List<Rebate> rebates;
        Map<String, String> about, update, loading, pages;
    }

    static final String[] FILES = {"users", "games", "community", "shop"};
    static Store S;
    static String base;
    final Seed d = new Seed();
    final List<Map<String, String>> reports = new ArrayList<>(), recycles = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    int nextId = 1000, changeTurn;

    static synchronized Store load() throws Exception {
        Store s = new Store();
        Gson gson = new Gson();
        for (String f : FILES) {
            try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("data/" + f + ".json"), StandardCharsets.UTF_8)) {
                Seed part = gson.fromJson(r, Seed.class);
                for (Field field : Seed.class.getDeclaredFields()) {
                    if (field.get(part) != null) field.set(s.d, field.get(part));
                }
            }
        }
        return s;
    }

    String id() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String pic(String key) {
        return base + "pic/" + key + ".png";
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Items in a page of every list the server answers. */
    static final int PAGE = 10;

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int n, int size) {
        return Math.max(1, (n + size - 1) / size);
    }

    static <T> List<T> where(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    /** Newest first: by time, then the later added first. */
    static <T> List<T> newest(List<T> list, java.util.function.Function<T, String> time) {
        List<T> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        out.sort(java.util.Comparator.comparing(time).reversed());
        return out;
    }

    static String mask(String s) {
        return s == null || s.length() < 7 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    User user(String id) {
        for (User u : d.users) if (u.id.equals(id)) return u;
        return null;
    }

    User byName(String name) {
        for (User u : d.users) if (u.username.equalsIgnoreCase(name) || (!name.isEmpty() && name.equals(u.phone))) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : d.users) if (phone.equals(u.phone) || phone.equals(u.username)) return u;
        return null;
    }

    static String shown(User u) {
        return u.nickname.isEmpty() ? u.username : u.nickname;
    }

    String avatar(User u) {
        return u.avatar.isEmpty() ? pic("user" + u.id) : u.avatar;
    }

    Game game(String id) {
        for (Game g : d.games) if (g.id.equals(id)) return g;
        return null;
    }

    Post post(String id) {
        for (Post p : d.posts) if (p.id.equals(id)) return p;
        return null;
    }

    /** Generates a 6-digit code for a phone and "sends" it: the log stands in for the SMS service. */
    String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[gamebox] SMS to " + phone + ": your code is " + code);
        return code;
    }

    boolean checkCode(String phone, String code) {
        if (phone.isEmpty() || code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    void credit(User u, int points, String what) {
        u.score += points;
        u.log.add(0, m("score", String.valueOf(Math.abs(points)), "shuoming", what, "time", now(),
                "type", points < 0 ? "1" : "2", "fenshu", String.valueOf(u.score)));
    }
}
