# Stand-in for the backend's friend-circle paths: posts, likes, comments, notices, home pages, background images, board posts.
import core
from core import Response, reply, route, seed, state, user

PAGE = 10
state.posts = {}  # FriendCircleId -> post dict as the feed sends it
state.coursewares = {}  # CoursewareId -> courseware dict
state.notices = {}  # UserId -> list of notices, unread first


def post_json(p):
	d = dict(p)
	u = user(p['UserId']) or {}
	d['NickName'] = u.get('NickName', '')
	d['Avatar'] = u.get('Avatar', '')
	d['Likes'] = [dict(l) for l in p['Likes']]
	d['Comments'] = [dict(c) for c in p['Comments']]
	d['CoursewareInfo'] = None
	d['ChatInfo'] = None
	if p['DynamicType'] in (1, 2) and p['ObjectId'] in state.coursewares:
		c = state.coursewares[p['ObjectId']]
		d['CoursewareInfo'] = {'CoursewareId': c['CoursewareId'], 'Title': c['Title'], 'ImgUrl': c['ImgUrl']}
	chat_json = getattr(core, 'chat_json', None)
	if p['DynamicType'] == 3 and chat_json is not None:
		d['ChatInfo'] = chat_json(p['ObjectId'], p['UserId'])
	return d


def add_post(uid, dtype, comment, obj=0, content_id=''):
	with state.lock:
		fid = state.next_id('circle', 100)
		state.posts[fid] = {'FriendCircleId': fid, 'UserId': uid, 'AddTime': core.now(), 'DynamicType': dtype,
			'ObjectId': obj, 'Comment': comment, 'ContentID': content_id, 'Likes': [], 'Comments': []}
	return fid


for _p in seed.get('cd', {}).get('posts', []):
	add_post(_p['UserId'], _p['DynamicType'], _p['Comment'], _p.get('ObjectId', 0), _p.get('ContentID', ''))


def page_of(posts, page):
	posts = sorted(posts, key=lambda p: -p['FriendCircleId'])
	maxpage = (len(posts) + PAGE - 1) // PAGE
	page = max(page, 1)
	return {'total': len(posts), 'maxpage': maxpage, 'list': [post_json(p) for p in posts[(page - 1) * PAGE:page * PAGE]]}


def notice(to_uid, from_uid, fid, content):
	if to_uid == from_uid:
		return
	with state.lock:
		state.notices.setdefault(to_uid, []).insert(0, {'uid': from_uid, 'fid': fid, 'content': content,
			'time': core.now(), 'read': False})


@route('/FriendCircle/My')
def my_feed(req):
	me = req.params.int('userid')
	seen = state.friends.get(me, set()) | {me}
	return page_of([p for p in state.posts.values() if p['UserId'] in seen], req.params.int('page'))


@route('/FriendCircle/UserHomePage')
def home_page(req):
	me, other = req.params.int('userid'), req.params.int('lookUserId')
	if me != other and not core.are_friends(me, other):
		return {'maxpage': 0, 'list': []}
	return page_of([p for p in state.posts.values() if p['UserId'] == other], req.params.int('page'))


@route('/FriendCircle/FriendCircle_Add')
def add(req):
	me, dtype = req.params.int('userid'), req.params.int('type')
	if user(me) is None or dtype not in (2, 3, 4, 5, 6, 7):
		return {'status': 0}
	obj = req.params.int('objId')
	if dtype == 2 and obj not in state.coursewares:
		return {'status': 0}
	fid = add_post(me, dtype, req.params.str('Info'), obj, req.params.str('contentID'))
	return {'status': 1, 'FriendCircleId': fid}


@route('/FriendCircle/Delete')
def delete(req):
	with state.lock:
		p = state.posts.pop(req.params.int('friendCircleId'), None)
	return {'status': 1 if p else 0}


@route('/FriendCircle/Like_add')
def like_add(req):
	me, p = req.params.int('userid'), state.posts.get(req.params.int('friendCircleId'))
	u = user(me)
	if p is None or u is None:
		return {'status': 0}
	with state.lock:
		if any(l['UserId'] == me for l in p['Likes']):
			return {'status': 0}
		p['Likes'].append({'LikeId': state.next_id('like'), 'FriendCircleId': p['FriendCircleId'], 'UserId': me,
			'AddTime': core.now(), 'UserName': u['NickName']})
	notice(p['UserId'], me, p['FriendCircleId'], '')
	return {'status': 1}


@route('/FriendCircle/like_destory')
def like_destroy(req):
	me, p = req.params.int('userid'), state.posts.get(req.params.int('friendCircleId'))
	if p is None:
		return {'status': 0}
	with state.lock:
		kept = [l for l in p['Likes'] if l['UserId'] != me]
		changed = len(kept) != len(p['Likes'])
		p['Likes'] = kept
	return {'status': 1 if changed else 0}


@route('/FriendCircle/Comment_add')
def comment_add(req):
	me, p, info = req.params.int('userid'), state.posts.get(req.params.int('friendCircleId')), req.params.str('info')
	u = user(me)
	if p is None or u is None or not info:
		return {'status': 0}
	at = user(req.params.int('AtUserId'))
	with state.lock:
		p['Comments'].append({'CommentId': state.next_id('comment'), 'FriendCircleId': p['FriendCircleId'],
			'UserId': me, 'Avatar': u.get('Avatar', ''), 'AddTime': core.now(), 'Comment': info,
			'Pid': req.params.int('Pid'), 'AtUserId': at['UserId'] if at else 0, 'UserName': u['NickName'],
			'AtUserName': at['NickName'] if at else ''})
	notice(p['UserId'], me, p['FriendCircleId'], info)
	if at is not None and at['UserId'] != p['UserId']:
		notice(at['UserId'], me, p['FriendCircleId'], info)
	return {'status': 1}


@route('/FriendCircle/NoticeCount')
def notice_count(req):
	return {'count1': sum(1 for n in state.notices.get(req.params.int('userid'), []) if not n['read'])}


@route('/FriendCircle/Messages')
def messages(req):
	rows = []
	with state.lock:
		for n in state.notices.get(req.params.int('userid'), []):
			if n['read']:
				continue
			n['read'] = True
			u = user(n['uid']) or {}
			p = state.posts.get(n['fid'])
			rows.append({'Content': n['content'], 'AddTime': n['time'],
				'FromUser': {'UserId': n['uid'], 'NickName': u.get('NickName', ''), 'Avatar': u.get('Avatar', '')},
				'Circle': {'FriendCircleId': n['fid'], 'Comment': p['Comment'] if p else '', 'ImgUrl': ''}})
	return rows


@route('/Account/SetBackgroundImg')
def set_background(req):
	u = user(req.params.int('userId'))
	if u is None or not req.params.str('Img'):
		return {'code': 0}
	with state.lock:
		u['BackgroundImg'] = req.params.str('Img')
	return {'code': 1}


@route('/Courseware/Create')
def courseware_create(req):
	me = req.params.int('userId')
	u = user(me)
	board = req.params.int('type') == 1  # a chat board shared from its player: untitled, kept out of the circle
	if u is None or not (req.params.str('title') or board) or not req.params.str('resourceUrl'):
		return {'code': 0}
	with state.lock:
		cid = state.next_id('courseware', 500)
		c = {'CoursewareId': cid, 'UserId': me, 'Title': req.params.str('title'),
			'Description': req.params.str('description'), 'ImgUrl': req.params.str('imgUrl'),
			'ResourceUrl': req.params.str('resourceUrl'), 'ChatId': req.params.int('chatId'),
			'VisibleRange': req.params.int('visibleRange'), 'AddTime': core.now(),
			'CommonValue': [v for v in req.params.str('commonValueIds').split(',') if v]
				+ [v for v in req.params.str('customValueName').split(',') if v]}
		state.coursewares[cid] = c
	c['FriendCircleId'] = 0 if board else add_post(me, 1, c['Description'], cid)
	return dict(c, NickName=u['NickName'], Avatar=u.get('Avatar', ''))


@route('/courseware/CoursewareDetails')
def courseware_details(req):
	c = state.coursewares.get(req.params.int('coursewareId'))
	if c is None:
		return Response('null')
	u = user(c['UserId']) or {}
	p = state.posts.get(c['FriendCircleId'], {'Likes': [], 'Comments': []})
	return dict(c, NickName=u.get('NickName', ''), Avatar=u.get('Avatar', ''), Likes=p['Likes'],
		Comments=p['Comments'])


@route('/courseware/DeleteCourseware')
def courseware_delete(req):
	me, cid = req.params.int('userid'), req.params.int('coursewareId')
	c = state.coursewares.get(cid)
	if c is None or c['UserId'] != me:
		return {'status': 0}
	with state.lock:
		del state.coursewares[cid]
		for fid in [f for f, p in state.posts.items() if p['DynamicType'] in (1, 2) and p['ObjectId'] == cid]:
			del state.posts[fid]
	return {'status': 1}
