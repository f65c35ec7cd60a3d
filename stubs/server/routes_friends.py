# Stand-in for the backend's friend paths: requests, agree, delete, remarks, fuzzy search, people nearby, complaints.
import math

import core
from core import reply, route, seed, state, user, user_json

state.requests = {}  # UserId -> set of UserIds who asked to befriend them, not yet agreed
state.marks = {}  # (UserId, friend UserId) -> remark
state.coords = dict((int(k), v) for k, v in seed.get('cd', {}).get('locations', {}).items())  # UserId -> [lng, lat]
state.feedback = []  # (from, to, info, time)


def notify(ctype, from_uid, to_uid, req):
	"""Friend notices 801 request / 802 agreed / 804 deleted go out over XMPP (the chat area's relay) on the asking client's domain."""
	send = getattr(core, 'xmpp_notice', None)
	if send is not None:
		try:
			send(ctype, from_uid, to_uid, req)
		except (IOError, OSError) as e:  # the request stands even when the notice cannot go out
			print('friend notice %d %s->%s not sent: %s' % (ctype, from_uid, to_uid, e), flush=True)


def friend_json(me, other):
	mark = state.marks.get((me, other['UserId']))
	return user_json(other, IsFriend=1 if core.are_friends(me, other['UserId']) else 0, Mark=mark,
		CoursewareImg=other.get('CoursewareImg'))


def make_friends(a, b):
	with state.lock:
		state.friends.setdefault(a, set()).add(b)
		state.friends.setdefault(b, set()).add(a)
		state.requests.get(a, set()).discard(b)
		state.requests.get(b, set()).discard(a)


@route('/friends/ApplyFriend151')
def apply_friend(req):
	me, other = req.params.int('userid'), req.params.int('friendUserId')
	if user(me) is None or user(other) is None or me == other:
		return {'status': -1}
	if core.are_friends(me, other):
		return {'status': 0}
	if me in state.requests.get(other, ()) and other not in state.requests.get(me, ()):
		return {'status': 2}
	if other in state.requests.get(me, ()):
		# the other side asked first: this request agrees to it
		make_friends(me, other)
		notify(802, me, other, req)
		return {'status': 1}
	with state.lock:
		state.requests.setdefault(other, set()).add(me)
	notify(801, me, other, req)
	return {'status': 2}


@route('/friends/AgreeFriend151')
def agree_friend(req):
	me, other = req.params.int('userid'), req.params.int('friendUserId')
	if core.are_friends(me, other):
		return {'status': 0}
	if other not in state.requests.get(me, ()):
		return {'status': -1}
	make_friends(me, other)
	notify(802, me, other, req)
	return {'status': 1}


@route('/friends/DeleteFriend151')
def delete_friend(req):
	me, other = req.params.int('userId'), req.params.int('friendUserId')
	if not core.are_friends(me, other):
		return {'status': 0}
	with state.lock:
		state.friends[me].discard(other)
		state.friends[other].discard(me)
		state.marks.pop((me, other), None)
	notify(804, me, other, req)
	return {'status': 1}


@route('/Friends/UpdateMark')
def update_mark(req):
	me, other = req.params.int('userId'), req.params.int('friendUserId')
	if not core.are_friends(me, other):
		return {'code': 0}
	with state.lock:
		state.marks[(me, other)] = req.params.str('mark')
	return {'code': 1}


@route('/friends/FuzzySearch')
def fuzzy_search(req):
	me, key = req.params.int('userid'), req.params.str('key').lower()
	size = req.params.int('size', 100) or 100
	rows = []
	for u in sorted(state.users.values(), key=lambda u: u['UserId']):
		if u['UserId'] == me or core.is_banned(u) or not key:
			continue
		if key in (u.get('NickName') or '').lower() or key == str(u['UserId']) or key == u.get('Phone'):
			row = friend_json(me, u)
			if not row['IsFriend'] and me in state.requests.get(u['UserId'], ()):
				row['IsFriend'] = 2
			rows.append(row)
	return {'total': len(rows), 'size': size, 'cpage': 1, 'list': rows[:size]}


def distance(a, b):
	"""Metres between two [lng, lat] points."""
	lng1, lat1, lng2, lat2 = map(math.radians, (a[0], a[1], b[0], b[1]))
	h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2
	return 2 * 6371000 * math.asin(math.sqrt(h))


@route('/friends/GetRelateUserList')
def nearby(req):
	me = req.params.int('userid')
	try:
		here = [float(req.params.str('MapX')), float(req.params.str('MapY'))]
	except ValueError:
		return core.Response('服务器返回数据出错', 'text/plain; charset=utf-8')
	with state.lock:
		state.coords[me] = here
	rows = []
	for uid, where in state.coords.items():
		u = user(uid)
		if u is None or uid == me or core.is_banned(u):
			continue
		d = distance(here, where)
		if d <= 50000:
			rows.append((d, uid, u))
	rows.sort(key=lambda t: t[:2])
	return [dict(friend_json(me, u), Distance=round(d, 1), Phone="")
		for d, _, u in rows]


@route('/Feedback/AddFeedback')
def add_feedback(req):
	me, other, info = req.params.int('fromuserId'), req.params.int('touserId'), req.params.str('info')
	if user(me) is None or user(other) is None or not info:
		return {'status': 0}
	with state.lock:
		state.feedback.append((me, other, info, core.now()))
	return {'status': 1}
